package gesture

import gesturepanel.GesturePanelView

/**
 * Told which way the vertical (down/up) scroll gesture of the video player is set to work, when
 * the gesture panel's controller loads or changes the setting. The down-up scroll panel is the
 * controller's [GesturePanelView]; it shows no pause-play setting.
 */
interface ScrollWayListener : GesturePanelView {
    fun onScrollWayChanged(way: Int)

    override fun updateDownUpScrollWay(way: Int) = onScrollWayChanged(way)

    override fun updatePausePlayWay(way: Int) = Unit
}
