package panel

/**
 * Which player panel an item shows: none ([Default]) or the panel of [Visible.type]. Read through
 * playerpanel.PlayerPanelHelper and set by PanelStateReducer.
 */
sealed class PlayerPanelState {
    /** No panel is showing. */
    object Default : PlayerPanelState()

    /** The panel of [type] is showing; [animated] tells whether it was opened with an animation. */
    data class Visible(val type: PanelType, val animated: Boolean = true) : PlayerPanelState()
}
