/*
 * Fills its bounds with one paint colour, so it is drawn at whatever size it is given. The
 * constructor's width and height serve only as the intrinsic size that wrapping containers use.
 */
package shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A short straight line: its bounds filled with one colour, its natural size the given width and
 * thickness.
 */
public class LineDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;

    public LineDrawable(int color, int width, int height) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter change the shared paint, then invalidateSelf asks the host to
        // draw again.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent for any colour, since the colour may carry alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
