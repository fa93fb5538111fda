package typeface;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Typefaces of the app's text views: a title is shown in the bold system face.
 */
public final class TypefaceHelper {

    private TypefaceHelper() {
    }

    /** Shows {@code textView}'s text in the bold title face. */
    public static void applyTitleTypeface(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
