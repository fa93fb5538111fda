package gesturepanel

/**
 * The gesture settings panel of the video player, kept showing the current settings by its
 * controller: the pause-play way and the down-up scroll way, as their enum values.
 */
interface GesturePanelView {
    fun updatePausePlayWay(way: Int)

    fun updateDownUpScrollWay(way: Int)
}
