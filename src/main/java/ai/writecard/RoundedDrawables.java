/*
 * Builds rounded-rectangle GradientDrawable backgrounds with a separate radius per corner,
 * coloured through named ResourceUtil colours. createCornerDrawable fills with the grey button
 * colour and can add a 1 dp outline. createStrokedCornerDrawable sets only the outline and no fill
 * colour. The int overloads widen their arguments to float and delegate.
 */
package ai.writecard;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

import org.jetbrains.annotations.NotNull;

public final class RoundedDrawables {
    @NotNull
    public static final Drawable createCornerDrawable(float topLeft, float topRight, float bottomRight, float bottomLeft, boolean withStroke) {
        GradientDrawable background = new GradientDrawable();
        // The shape to which corner radii apply.
        background.setShape(GradientDrawable.RECTANGLE);
        // setCornerRadii takes eight values, an x and a y radius per corner in the order top-left,
        // top-right, bottom-right, bottom-left, so each argument is repeated to make circular
        // corners; topLeft 8 gives 8, 8 at the start.
        background.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        background.setColor(ResourceUtil.getColor("Button_Grey"));
        if (withStroke) {
            // The stroke width is 1 dp converted to pixels, so the outline scales with screen
            // density.
            background.setStroke(DimenUtil.dpToPx(1), ResourceUtil.getColor("Default_Black5"));
        }
        return background;
    }

    @NotNull
    public static final Drawable createStrokedCornerDrawable(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        int themeType = ResourceUtil.themeType;
        // Unlike createCornerDrawable, no setColor call is made here; only the stroke is
        // configured.
        background.setStroke(DimenUtil.dpToPx(1), ResourceUtil.getColor("Default_Black5"));
        return background;
    }

    /** Same as the float version, for radii in whole pixels (as DimenUtil.dpToPx gives them). */
    @NotNull
    public static final Drawable createCornerDrawable(int topLeft, int topRight, int bottomRight, int bottomLeft, boolean withStroke) {
        return createCornerDrawable((float) topLeft, (float) topRight, (float) bottomRight, (float) bottomLeft, withStroke);
    }

    /** Same as the float version, for radii in whole pixels. */
    @NotNull
    public static final Drawable createStrokedCornerDrawable(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        return createStrokedCornerDrawable((float) topLeft, (float) topRight, (float) bottomRight, (float) bottomLeft);
    }
}
