/*
 * Adapts AdService's bitmap callback to ImageLoadCallback for NetworkImageLoader: a null bitmap
 * becomes onFailed, and any other bitmap is wrapped in a drawable and passed to onLoaded.
 */
package reader.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import imageloader.ImageLoadCallback;
import imageloader.ImageResult;
import app.service.api.AdService;

class ImageCallbackAdapter implements AdService.AdBitmapCallback {

    final ImageLoadCallback callback;

    ImageCallbackAdapter(NetworkImageLoader networkImageLoader, ImageLoadCallback callback, String str) {
        this.callback = callback;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        ImageLoadCallback callback = this.callback;
        if (bitmap == null) {
            callback.onFailed();
            return;
        }
        ImageResult result = new ImageResult();
        // No source is set on this result, unlike in the other loaders.
        result.drawable = new BitmapDrawable(bitmap);
        callback.onLoaded(result);
    }
}
