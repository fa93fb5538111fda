package playerpanel

/** The panels the cloud player page opens over the player (see PlayerPageIntent.ShowPanel). */
enum class PlayerPanelType {
    /** The AI highlight panel. */
    AIHighlight,

    /** The panel that prepares (generates) the AI highlights. */
    AIHighlightPrepare
}
