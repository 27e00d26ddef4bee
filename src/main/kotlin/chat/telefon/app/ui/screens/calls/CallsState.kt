/*
 * Holds the calls screen's loading flag and its fetched call history.
 */
package chat.telefon.app.ui.screens.calls

import chat.telefon.app.data.model.CallView

data class CallsState(
    val loading: Boolean = false,
    val calls: List<CallView> = emptyList(),
)
