package playerpanel

import panel.PlayerPanelState

/**
 * Reads the cloud player's panel state: a panel (settings, speed, anthology ...) is showing when
 * the state is [PlayerPanelState.Visible]. The overlays and the guide ask it under several names.
 */
object PlayerPanelHelper {

    @JvmStatic
    fun isShowing(state: PlayerPanelState?): Boolean = state is PlayerPanelState.Visible

    @JvmStatic
    fun isPanelShowing(state: PlayerPanelState?): Boolean = isShowing(state)

    @JvmStatic
    fun isPanelVisible(state: PlayerPanelState?): Boolean = isShowing(state)

    @JvmStatic
    fun isVisible(state: PlayerPanelState?): Boolean = isShowing(state)
}
