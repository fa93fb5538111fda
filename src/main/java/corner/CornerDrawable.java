/*
 * The shape setters store their choice in circular, radiusPercent and radii, and updatePath turns
 * that into a clip path for the current bounds. onBoundsChange reruns it, so a shape set before
 * the drawable has bounds takes effect once bounds arrive. draw clips only when there is a shape
 * and a non-empty path. The other Drawable calls are forwarded to the wrapped drawable, which uses
 * this wrapper as its callback so that its redraws and animations pass through the wrapper.
 */
package corner;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Wraps a drawable and clips it to rounded corners: a circle (setCircular), four corner radii in
 * pixels (setCornerRadii), or one radius given as a fraction of the width (setRadiusPercent).
 * The last call of these decides the shape; with no radius the inner drawable is drawn as is.
 */
public class CornerDrawable extends Drawable implements Drawable.Callback {

    private final Resources resources;
    private final Drawable drawable;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    /**
     * Four x/y radius pairs in Path.addRoundRect order: top left, top right, bottom right, bottom
     * left.
     */
    private final float[] radii = new float[8];
    private boolean circular;
    /**
     * A value below 0 means no percent radius; setCornerRadii puts it back to -1.
     */
    private float radiusPercent = -1f;

    public CornerDrawable(Resources resources, @NonNull Drawable drawable) {
        this.resources = resources;
        this.drawable = drawable;
        // Routes the inner drawable's invalidate and schedule calls through this wrapper.
        drawable.setCallback(this);
    }

    /** The wrapped drawable. */
    @NonNull
    public Drawable getDrawable() {
        return drawable;
    }

    public Resources getResources() {
        return resources;
    }

    public void setCircular(boolean circular) {
        // The same value causes no path rebuild and no redraw.
        if (this.circular != circular) {
            this.circular = circular;
            updatePath();
            invalidateSelf();
        }
    }

    public boolean isCircular() {
        return circular;
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        circular = false;
        radiusPercent = -1f;
        // Negative radii clamp to 0, and each corner gets the same x and y radius.
        radii[0] = radii[1] = Math.max(0f, topLeft);
        radii[2] = radii[3] = Math.max(0f, topRight);
        radii[4] = radii[5] = Math.max(0f, bottomRight);
        radii[6] = radii[7] = Math.max(0f, bottomLeft);
        updatePath();
        invalidateSelf();
    }

    /** One radius for all corners, as a fraction of the width (0.1 on a 200px width gives 20px). */
    public void setRadiusPercent(float percent) {
        circular = false;
        radiusPercent = Math.max(0f, percent);
        updatePath();
        invalidateSelf();
    }

    private void updatePath() {
        clipPath.reset();
        Rect bounds = getBounds();
        // Empty bounds leave the path empty, and draw then paints unclipped.
        if (bounds.isEmpty()) {
            return;
        }
        rect.set(bounds);
        if (circular) {
            // Half the shorter side, centered: a 200x100 rect gets radius 50 at (100, 50).
            float radius = Math.min(rect.width(), rect.height()) / 2f;
            clipPath.addCircle(rect.centerX(), rect.centerY(), radius, Path.Direction.CW);
            return;
        }
        if (radiusPercent >= 0f) {
            // Recomputed from the width on each bounds change, overwriting radii: 0.1 on a 300px
            // width gives 30px for every corner.
            float r = rect.width() * radiusPercent;
            for (int i = 0; i < radii.length; i++) {
                radii[i] = r;
            }
        }
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
    }

    private boolean hasCorners() {
        if (circular) {
            return true;
        }
        for (float r : radii) {
            if (r > 0f) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        // The inner drawable is sized to the wrapper before the path is rebuilt.
        drawable.setBounds(bounds);
        updatePath();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // With nothing to clip, the inner drawable is drawn straight through.
        if (!hasCorners() || clipPath.isEmpty()) {
            drawable.draw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(clipPath);
        drawable.draw(canvas);
        // Restoring to the saved count drops the clip, so later drawing on the canvas is not
        // clipped.
        canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public int getAlpha() {
        return drawable.getAlpha();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Nullable
    @Override
    public ColorFilter getColorFilter() {
        return drawable.getColorFilter();
    }

    @Override
    public int getOpacity() {
        // Clipped corners leave see-through pixels, so any shape reports TRANSLUCENT whatever the
        // inner opacity.
        return hasCorners() ? PixelFormat.TRANSLUCENT : drawable.getOpacity();
    }

    @Override
    protected boolean onStateChange(@NonNull int[] state) {
        // Returns whether the inner drawable's state changed, which tells the framework whether to
        // redraw.
        return drawable.setState(state);
    }

    @Override
    public boolean isStateful() {
        return drawable.isStateful();
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        unscheduleSelf(what);
    }
}
