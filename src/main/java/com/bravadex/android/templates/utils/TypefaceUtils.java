package com.bravadex.android.templates.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces of the templates: the condensed digit font that numbers (counts, scores, prices) are
 * drawn in. The font is read from the app's assets once and then kept.
 */
public final class TypefaceUtils {

    /** The digit font in the app's assets, the one the widgets draw numbers with. */
    private static final String DIGIT_FONT_ASSET = "BarlowSemiCondensed_Num.otf";

    private static volatile Typeface digitTypeface;

    private TypefaceUtils() {
    }

    /**
     * The digit typeface; the default typeface when the font can't be read (then the next call
     * tries again).
     */
    public static Typeface getDigitTypeface(Context context) {
        Typeface typeface = digitTypeface;
        if (typeface != null) {
            return typeface;
        }
        synchronized (TypefaceUtils.class) {
            if (digitTypeface == null && context != null) {
                try {
                    digitTypeface = Typeface.createFromAsset(
                            context.getApplicationContext() != null
                                    ? context.getApplicationContext().getAssets()
                                    : context.getAssets(),
                            DIGIT_FONT_ASSET);
                } catch (RuntimeException e) {
                    return Typeface.DEFAULT;
                }
            }
            return digitTypeface != null ? digitTypeface : Typeface.DEFAULT;
        }
    }
}
