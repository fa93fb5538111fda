/*
 * Callback for the three outcomes of loading an image into a view: failure with a reason,
 * completion with the bitmap, and cancellation.
 */
package image.loading;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface ImageLoadCallback {

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
