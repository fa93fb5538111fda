package image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.alrivik.ui.widget.roundedimageview.RoundedBitmapDrawable2;

/** Turns a loaded cover drawable into a bitmap, so its colours can be read for the background. */
public final class RoundBackground {

    private RoundBackground() {
    }

    /**
     * A bitmap drawable's own bitmap, otherwise the drawable drawn at its intrinsic size; null for
     * a null drawable.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        return RoundedBitmapDrawable2.drawableToBitmap(drawable);
    }
}
