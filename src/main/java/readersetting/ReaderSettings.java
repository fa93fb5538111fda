package readersetting;

import quark.novel.util.NovelUrlUtils;

/**
 * The reader's own settings as the novel setting center keeps them (text size, spacing, paging,
 * theme, bars, orientation). It is a plain bean: the setting center loads it, changes its fields
 * and saves it again through its store.
 */
public class ReaderSettings {

    /** The text size, in pixels, of a reader nobody has set one for. */
    public static int defaultTextSize = NovelUrlUtils.TEXT_SIZE_6;

    /** The scale the reader's text is drawn at. */
    public static float textScale = 1.0f;

    /** Text size in pixels. */
    public int textSize = defaultTextSize;
    /** Line space level. */
    public int lineSpace;
    /** Spacing level and its mode (1: spacing scaled by the font size's factors). */
    public int spacingLevel;
    public int spacingMode;
    /** Auto paging speed, 1 to 8. */
    public int autoPagingVelocity = 4;
    public boolean showSystemStatusBar;
    public boolean showSystemNaviBar;
    /** Screen orientation setting; 1 is portrait. */
    public int orientation = 1;
    /** Index of the reading background theme. */
    public int themeIndex;
    /** Page turn mode; 0 is sliding. */
    public int turnMode;
    public boolean enabled;
    public boolean syncEnabled;
    public int level;
    public int versionCode;
    public int mode;
}
