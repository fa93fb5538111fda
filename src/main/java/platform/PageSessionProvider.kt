package platform

import java.util.UUID

/**
 * Ids of player page sessions: each opened player page gets a new one as its page id.
 */
object PageSessionProvider {

    /** A new unique session id. */
    @JvmStatic
    fun newSessionId(): String = UUID.randomUUID().toString()
}
