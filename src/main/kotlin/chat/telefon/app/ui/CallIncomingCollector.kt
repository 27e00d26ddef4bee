/*
 * Turns each emitted string into a push of the incoming-call route built by Routes.callIncoming.
 */
package chat.telefon.app.ui

import androidx.navigation.NavHostController

import kotlinx.coroutines.flow.FlowCollector

class CallIncomingCollector(
    private val nav: NavHostController,
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        nav.navigate(Routes.callIncoming(value))
    }
}
