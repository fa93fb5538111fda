package panel;

/** The player's side/bottom panels a card or event asks to show. */
public enum PanelType {
    /** The AI highlight panel itself. */
    AiHighlight,
    /** The AI highlight entry (prepare) panel. */
    PanelTypeHighlight,
    /** The panel that generates AI highlights. */
    PanelTypeGenerate,
    /** The panel asking the user's authorization. */
    PanelTypeAuthorization
}
