package session

/**
 * The chat session the cloud drive home page last asked its chat tab to show, and whether that
 * session is enabled there. Set by the chat opener when the home page switches to a session.
 */
object SessionStateStore {

    @Volatile
    private var currentSessionId: String? = null

    @Volatile
    private var sessionEnabled: Boolean = false

    @JvmStatic
    fun setSessionId(sessionId: String) {
        currentSessionId = sessionId
    }

    @JvmStatic
    fun getSessionId(): String? = currentSessionId

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        sessionEnabled = enabled
    }

    @JvmStatic
    fun isEnabled(): Boolean = sessionEnabled
}
