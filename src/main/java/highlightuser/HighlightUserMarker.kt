package highlightuser

import fv2.KeyValueStore

/**
 * Remembers, per user, that the highlight service reported the user as authorised for AI
 * highlights (check status 1). The mark stays on the device across launches.
 */
object HighlightUserMarker {

    private const val KEY_PREFIX = "ai_highlight_user_authorized_"

    /** Marks the user; a missing or blank user id is ignored. */
    @JvmStatic
    fun mark(userId: String?) {
        if (userId.isNullOrBlank()) return
        KeyValueStore.putBoolean(KEY_PREFIX + userId, true)
    }
}
