package gesture

import gesturepanel.GesturePanelView

/**
 * Told which way of pausing playback (single or double tap) is chosen, when the gesture panel's
 * controller loads or changes the setting. The pause-play panel is the controller's
 * [GesturePanelView]; it shows no down-up scroll setting.
 */
interface AiFullscreenDetectedResult : GesturePanelView {
    fun onPausePlayWaySelected(way: Int)

    override fun updatePausePlayWay(way: Int) = onPausePlayWaySelected(way)

    override fun updateDownUpScrollWay(way: Int) = Unit
}
