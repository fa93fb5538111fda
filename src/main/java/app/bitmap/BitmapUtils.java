package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Bitmaps of views and of two pictures stacked, for long-picture sharing. Each returns null when
 * the bitmap cannot be made (no size, or no memory for it).
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** Lays the view out at exactly width x height pixels and draws it into a new bitmap. */
    public static Bitmap captureView(View view, int width, int height) {
        if (view == null || width <= 0 || height <= 0) {
            return null;
        }
        try {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Stacks top over bottom in a new bitmap as wide as the wider one, each at its own size and
     * left-aligned.
     */
    public static Bitmap join(Bitmap top, Bitmap bottom) {
        if (top == null || bottom == null || top.isRecycled() || bottom.isRecycled()) {
            return null;
        }
        int width = Math.max(top.getWidth(), bottom.getWidth());
        int height = top.getHeight() + bottom.getHeight();
        try {
            Bitmap joined = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(joined);
            canvas.drawBitmap(top, 0f, 0f, null);
            canvas.drawBitmap(bottom, 0f, top.getHeight(), null);
            return joined;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
