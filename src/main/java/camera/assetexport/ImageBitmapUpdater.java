/*
 * Runnable posted by AssetImageLoadTask that sets the container's image from the downloaded local
 * path and then runs the container's after-image-set step through ThreadManager.execute instead of
 * inline.
 */
package camera.assetexport;

import com.alrivik.feature.cameraasset.view.AssetImageViewContainer;
import com.ucweb.common.util.thread.ThreadManager;

public final class ImageBitmapUpdater implements Runnable {
    public final AssetImageViewContainer container;
    public final String localUrl;

    public ImageBitmapUpdater(AssetImageViewContainer assetImageViewContainer, String str) {
        this.container = assetImageViewContainer;
        this.localUrl = str;
    }

    @Override
    public final void run() {
        AssetImageViewContainer container = this.container;
        container.setImageBitmap(this.localUrl);
        // The follow-up is submitted only after setImageBitmap returns, so it runs after the image
        // is set.
        ThreadManager.execute(() -> AssetImageViewContainer.afterImageSet(container));
    }
}
