package chat.telefon.app.ui.screens.call

// Lifecycle eines Calls, aus der Sicht der UI.
enum class CallPhase { CONNECTING, RINGING, IN_CALL, ENDED }
