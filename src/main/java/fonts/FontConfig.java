package fonts;

/**
 * The reader's fallback font files, added to every layout after the chosen font, and the font
 * names never picked on their own from the font folder. The tree gives none of them, so both lists
 * stay empty.
 */
public final class FontConfig {

    public static final String[] fontNames = new String[0];

    public static final String[] excludedFonts = new String[0];

    private FontConfig() {
    }
}
