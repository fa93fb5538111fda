package fonts;

/**
 * The reader's fallback font files, added to every layout after the chosen font. The tree gives
 * none of them, so the list stays empty.
 */
public final class FontConfig {

    public static final String[] fontNames = new String[0];

    private FontConfig() {
    }
}
