package i8;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * The shared source of page bitmaps when a page loader has neither a cached one nor a layout
 * strategy: a new bitmap of the size the pages were last laid out for (the screen size before the
 * first layout).
 */
public final class BitmapPool {

    private static final BitmapPool INSTANCE = new BitmapPool();

    private BitmapPool() {
    }

    public static BitmapPool getInstance() {
        return INSTANCE;
    }

    public Bitmap obtain() {
        PageLayoutHelper layout = PageLayoutHelper.getInstance();
        int width = layout.getAdjustedWidth();
        int height = layout.getAdjustedHeight();
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
