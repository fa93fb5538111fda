package gg1;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Text emphasis of the player's option lists: an emphasised item is drawn bold.
 */
public final class TextStyleHelper {

    private TextStyleHelper() {
    }

    /** Bold when emphasised, normal otherwise; a null view is ignored. */
    public static void applyStyle(TextView textView, boolean emphasised) {
        if (textView == null) {
            return;
        }
        textView.setTypeface(Typeface.create(textView.getTypeface(),
                emphasised ? Typeface.BOLD : Typeface.NORMAL));
    }
}
