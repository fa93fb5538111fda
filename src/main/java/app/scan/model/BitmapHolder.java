/*
 * Holds a single bitmap reference, fixed at construction and exposed through one getter.
 */
package app.scan.model;

import android.graphics.Bitmap;

public class BitmapHolder {
    private final Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public BitmapHolder(Bitmap bitmap, int flags) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
