/*
 * Deprecated image loading: loadImage delivers a bitmap through BitmapCallback, loadInto fills an
 * ImageView with a placeholder; AdService.loadImage has loadInto's signature.
 */
package app.service.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

@Deprecated
public interface ImageLoader {
    @Deprecated
    void loadImage(Context context, String url, BitmapCallback callback);

    @Deprecated
    void loadInto(Context context, String url, ImageView target, Drawable placeholder);

    @Deprecated
    interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }
}
