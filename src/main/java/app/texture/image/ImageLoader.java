/*
 * Holds the callback through which a loaded Bitmap is handed back to the caller.
 */
package app.texture.image;

import android.graphics.Bitmap;

public interface ImageLoader {
    interface ImageCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
