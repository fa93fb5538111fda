/*
 * ImageLoadCallback whose three methods do nothing, so a subclass overrides only the outcomes it
 * needs.
 */
package image.loading;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class EmptyImageLoadingListener implements ImageLoadCallback {
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
