/*
 * Turns an AdService image into an ImageResult for LocalImageLoader, optionally cutting out the
 * crop rectangle first, and takes the drawable's resources from the loader's context.
 */
package reader.image;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import imageloader.ImageLoadCallback;
import imageloader.ImageResult;
import app.service.api.AdService;

class CropBitmapCallback implements AdService.AdImageCallback {

    final boolean crop;

    final Rect cropRect;
    final ImageLoadCallback callback;

    final LocalImageLoader loader;

    CropBitmapCallback(LocalImageLoader localImageLoader, String str, boolean z, Rect rect, ImageLoadCallback callback) {
        this.loader = localImageLoader;
        this.crop = z;
        this.cropRect = rect;
        this.callback = callback;
    }

    @Override
    public void onImage(AdService.AdImageHolder adImageHolder) {
        Bitmap bitmap;
        ImageResult result = new ImageResult();
        Bitmap bitmap2 = adImageHolder.bitmap;
        if (this.crop) {
            Rect rect = this.cropRect;
            if (rect.width() <= 0 || rect.height() <= 0) {
                return;
            }
            // Width and height come from the rect edges: left 10, top 20, right 110, bottom 70
            // copies a 100 by 50 region starting at (10, 20), and a rect reaching outside the
            // bitmap makes createBitmap throw.
            bitmap = Bitmap.createBitmap(bitmap2, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
        } else {
            bitmap = bitmap2;
        }
        result.drawable = new BitmapDrawable(this.loader.context.getResources(), bitmap);
        result.source = (String) adImageHolder.data;
        this.callback.onLoaded(result);
    }
}
