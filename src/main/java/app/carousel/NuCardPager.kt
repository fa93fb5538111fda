package app.carousel

/**
 * The pager of the cloud drive's card carousel as the auto scroller sees it: where it stands and
 * how to move it. Positions are raw pager positions. Moving comes under two names; a pager gives
 * either one and the other follows from it.
 */
interface NuCardPager {

    fun getCurrentPosition(): Int

    /** Moves to [position], animated when [smoothScroll]. */
    fun setCurrentPosition(position: Int, smoothScroll: Boolean) {
        setPage(position, smoothScroll)
    }

    /** The same as [setCurrentPosition]. */
    fun setPage(position: Int, smoothScroll: Boolean) {
        setCurrentPosition(position, smoothScroll)
    }
}
