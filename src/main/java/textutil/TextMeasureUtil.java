package textutil;

import android.graphics.Paint;
import android.graphics.Typeface;

/** The width a line of text takes when drawn at a text size, in whole pixels rounded up. */
public final class TextMeasureUtil {

    private TextMeasureUtil() {
    }

    /** A null text measures 0. */
    public static int measureTextWidth(int textSizePx, String text) {
        return measure(textSizePx, text, Typeface.DEFAULT);
    }

    /** As {@link #measureTextWidth}, in the bold face titles are drawn with. */
    public static int measureTitleTextWidth(int textSizePx, String text) {
        return measure(textSizePx, text, Typeface.DEFAULT_BOLD);
    }

    private static int measure(int textSizePx, String text, Typeface typeface) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSizePx);
        paint.setTypeface(typeface);
        return (int) Math.ceil(paint.measureText(text));
    }
}
