package player.recommend

/**
 * A scroll of the anthology panel's list that showed recommended videos: its direction, whether
 * the recommended block was fully shown at the end, and how many recommended items were visible.
 * [action], [target] and [extra] are these as the recommend stat sends them.
 */
data class RecommendExposureEvent(
    val isScrollDown: Boolean,
    val isFullyVisibleAtEnd: Boolean,
    val visibleRecCount: Int,
) {
    /** "scroll_down" or "scroll_up". */
    val action: String get() = if (isScrollDown) "scroll_down" else "scroll_up"

    /** What was scrolled: the recommended videos. */
    val target: String get() = "recommend"

    /** The exposure's details: fully shown ("1"/"0") and the visible count. */
    val extra: Map<String, String>
        get() = mapOf(
            "is_full_show" to if (isFullyVisibleAtEnd) "1" else "0",
            "show_num" to visibleRecCount.toString(),
        )
}
