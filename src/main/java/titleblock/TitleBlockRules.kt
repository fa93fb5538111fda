package titleblock

/**
 * Per-user rules for the "save to cloud drive" entries of the video player, keyed by entry name
 * ("loading", "loadingStrong", ...): entries on the blacklist are hidden, entries on the user's
 * whitelist are shown, any other entry takes the caller's default. Both lists are replaced when the
 * user's config is refreshed.
 */
object TitleBlockRules {

    @Volatile
    @JvmStatic
    var whiteList: Set<String> = emptySet()

    @Volatile
    @JvmStatic
    var blackList: Set<String> = emptySet()

    @JvmStatic
    fun isEntryEnabled(entry: String, defValue: Boolean): Boolean {
        if (blackList.contains(entry)) return false
        if (whiteList.contains(entry)) return true
        return defValue
    }
}
