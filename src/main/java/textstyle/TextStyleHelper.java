package textstyle;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/**
 * Text emphasis of the player's bars and hints and of the download banner: bold for emphasised,
 * highlighted or VIP text, the highlight colour for the play-speed entry, and the rounded VIP
 * background of the banner's button. Null views are ignored.
 */
public final class TextStyleHelper {

    /** The highlight colour the player bars use for highlighted speed texts. */
    private static final int HIGHLIGHT_COLOR = 0xFFFFDB94;
    private static final int NORMAL_COLOR = 0xFFFFFFFF;
    /** The light gold of a VIP button, top to bottom. */
    private static final int VIP_GOLD_START = 0xFFFFE9C2;
    private static final int VIP_GOLD_END = 0xFFF7CB8C;

    private TextStyleHelper() {
    }

    /** Bold when true, normal otherwise. */
    public static void applyBold(TextView textView, boolean bold) {
        if (textView == null) {
            return;
        }
        textView.setTypeface(Typeface.create(textView.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    /** An emphasised item is drawn bold. */
    public static void applyStyle(TextView textView, boolean emphasised) {
        applyBold(textView, emphasised);
    }

    /** A highlighted text (its colour set by the caller) is drawn bold. */
    public static void applyHighlight(TextView textView, boolean highlight) {
        applyBold(textView, highlight);
    }

    /** The VIP theme draws the hint text bold. */
    public static void applyVipStyle(TextView textView, boolean vipTheme) {
        applyBold(textView, vipTheme);
    }

    /** Highlight colour and bold when highlighted, plain white otherwise. */
    public static void setHighlighted(TextView textView, boolean highlighted) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(highlighted ? HIGHLIGHT_COLOR : NORMAL_COLOR);
        applyBold(textView, highlighted);
    }

    /** A gold VIP button background with the given corner radius in pixels. */
    public static Drawable roundedBackground(float radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{VIP_GOLD_START, VIP_GOLD_END});
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
