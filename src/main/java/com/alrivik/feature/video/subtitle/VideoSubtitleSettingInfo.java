package com.alrivik.feature.video.subtitle;

import android.graphics.Color;

/**
 * The user's subtitle style: text size (sp) and colour, background opacity, height above the
 * bottom, timing offset, and whether AI subtitles show two languages. A new instance holds the
 * defaults.
 */
public class VideoSubtitleSettingInfo {

    public static final int TEXT_SIZE_SMALL = 16;
    public static final int TEXT_SIZE_DEFAULT = 18;
    public static final int TEXT_SIZE_BIG = 20;
    public static final int TEXT_SIZE_LARGE = 24;
    /** The default height of the text above the bottom, as a fraction of the player height. */
    public static final float DEFAULT_TEXT_POSITION = 0.1f;

    /** The text size in sp; one of the TEXT_SIZE_ values. */
    public int textSize = TEXT_SIZE_DEFAULT;
    public int textColor = Color.WHITE;
    /** The opacity of the text background, 0 to 1. */
    public float textAlpha;
    /** The height of the text above the bottom, as a fraction of the player height. */
    public float textPosition = DEFAULT_TEXT_POSITION;
    /** How much later (positive) or earlier the subtitles show, in ms. */
    public long delayTime;
    /** Whether AI subtitles show the source and the translation together. */
    public boolean showBilingualSubtitle = true;

    public VideoSubtitleSettingInfo() {
    }

    /** The size of {@code textSize} on a small player (not full screen): one step smaller. */
    public int getMinorTextSize(int textSize) {
        switch (textSize) {
            case TEXT_SIZE_SMALL:
                return 12;
            case TEXT_SIZE_DEFAULT:
                return 14;
            case TEXT_SIZE_BIG:
                return 16;
            case TEXT_SIZE_LARGE:
                return 18;
            default:
                return Math.max(10, textSize * 3 / 4);
        }
    }
}
