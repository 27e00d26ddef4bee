package chat.telefon.app.data.api

/**
 * The one server setting: REST paths and the realtime socket hang off this base URL. The system
 * property "telefon.server" overrides it at run time (tests and the start command point it at
 * the local backend).
 */
object ServerConfig {
    const val DEFAULT_BASE_URL = "https://api.example/"

    val baseUrl: String
        get() = System.getProperty("telefon.server") ?: DEFAULT_BASE_URL
}
