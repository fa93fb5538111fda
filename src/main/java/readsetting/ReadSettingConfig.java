package readsetting;

/**
 * Defaults of the reader's stored settings ("booksettings").
 */
public final class ReadSettingConfig {

    /** Paragraph comments ("enableParagraphComment") are on until the user turns them off. */
    public static final int defaultValue = 1;

    private ReadSettingConfig() {
    }
}
