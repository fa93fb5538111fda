package drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import corner.CornerDrawable;

/**
 * A bitmap drawn with rounded corners: the bitmap is wrapped in a {@link BitmapDrawable} and
 * clipped by {@link CornerDrawable}; setRadii gives the four corner radii in pixels.
 */
public class RoundCornerDrawable extends CornerDrawable {

    private final Bitmap bitmap;

    public RoundCornerDrawable(Resources resources, @NonNull Bitmap bitmap) {
        super(resources, new BitmapDrawable(resources, bitmap));
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        setCornerRadii(topLeft, topRight, bottomRight, bottomLeft);
    }
}
