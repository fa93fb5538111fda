/*
 * Builds rounded rectangle backgrounds, converting the radius from dp to pixels with the system
 * display density.
 */
package app.ui.format;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtil {

    /**
     * 创建带有圆角的背景
     *
     * @param cornerRadius 圆角半径 (dp)
     * @param backgroundColor 背景颜色
     * @return GradientDrawable
     */
    public static GradientDrawable createRoundedBackground(
            float cornerRadius,
            int backgroundColor
    ) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dpToPx(cornerRadius));
        drawable.setColor(backgroundColor);
        return drawable;
    }

    /**
     * 将dp转换为px
     */
    public static int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example, 3
        // dp at density 2.5 gives 7.5 + 0.5 = 8 px.
        return (int) (dp * density + 0.5f);
    }
}
