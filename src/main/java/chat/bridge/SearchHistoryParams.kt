package chat.bridge

/**
 * What a chat page hands over when it opens the history search window: the stat params common to
 * the search events, and the listener that hears the search window's status.
 */
class SearchHistoryParams(
    private val commonParams: Map<String, String>,
    private val openOptions: StatusListener?
) {
    /** Stat params that every history search event carries. */
    fun getCommonParams(): Map<String, String> = commonParams

    /** Listener passed on to the search window when it opens. */
    fun getOpenOptions(): StatusListener? = openOptions
}
