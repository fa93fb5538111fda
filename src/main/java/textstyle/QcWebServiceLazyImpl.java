package textstyle;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Bold text and the rounded VIP button background of the video player's tips and panels, as
 * {@link TextStyleHelper} draws them. A container gets its texts made bold; null views are skipped.
 */
public final class QcWebServiceLazyImpl {

    private QcWebServiceLazyImpl() {
    }

    /** Bold when true, normal otherwise: the text view itself, or every text inside a container. */
    public static void setBold(View view, boolean bold) {
        if (view instanceof TextView) {
            TextStyleHelper.applyBold((TextView) view, bold);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setBold(group.getChildAt(i), bold);
            }
        }
    }

    public static void setTextBold(View view, boolean bold) {
        setBold(view, bold);
    }

    public static void setBoldText(View view, boolean bold) {
        setBold(view, bold);
    }

    public static void applyStyle(View view, boolean bold) {
        setBold(view, bold);
    }

    public static void applyTextStyle(View view, boolean bold) {
        setBold(view, bold);
    }

    /** The light gold rounded background of a VIP button, with the given corner radius in px. */
    public static Drawable getRoundDrawable(float radius) {
        return TextStyleHelper.roundedBackground(radius);
    }
}
