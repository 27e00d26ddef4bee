/*
 * Application entry point that starts Hilt's app-wide dependency injection.
 */
package chat.telefon.app

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class TelefonApp : Hilt_TelefonApp()
