package coverflow;

import android.view.View;

/**
 * Look of a cover flow: the item in the focus is shown full size and items shrink and fade with
 * their distance from it.
 */
public class CoverFlowLayout {

    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.6f;

    /**
     * @param fraction distance of the item from the focus, 0 in the focus and 1 (or more) one
     *                 full step away
     */
    public void applyTransform(View child, float fraction) {
        float f = Math.min(1f, Math.abs(fraction));
        float scale = 1f - (1f - MIN_SCALE) * f;
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setAlpha(1f - (1f - MIN_ALPHA) * f);
    }
}
