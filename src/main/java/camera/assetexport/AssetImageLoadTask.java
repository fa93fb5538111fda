/*
 * Runnable that downloads an asset's remote image through the cache manager, stores the returned
 * local path on the model, posts an ImageBitmapUpdater to the container to show it, and records
 * the time taken.
 */
package camera.assetexport;

import assetcache.CacheManager;
import com.alrivik.feature.cameraasset.model.AssetModel;
import com.alrivik.feature.cameraasset.view.AssetImageViewContainer;
import perf.PerfStats;

public final class AssetImageLoadTask implements Runnable {
    public final AssetModel assetModel;
    public final AssetImageViewContainer container;

    public AssetImageLoadTask(AssetModel assetModel, AssetImageViewContainer assetImageViewContainer) {
        this.assetModel = assetModel;
        this.container = assetImageViewContainer;
    }

    @Override
    public final void run() {
        AssetModel assetModel = this.assetModel;
        long begin = System.currentTimeMillis();
        String localUrl = CacheManager.getInstance().downloadToLocal(assetModel.getPicId(), assetModel.getRemoteUrl(), false);
        // The path is stored on the model before the update is posted, so the model already holds
        // it when the bitmap is set.
        assetModel.setLocalUrl(localUrl);
        AssetImageViewContainer container = this.container;
        container.post(new ImageBitmapUpdater(container, localUrl));
        // The measured time covers the download call and the post call, not the later bitmap
        // update.
        PerfStats.recordLoadTime(System.currentTimeMillis() - begin);
    }
}
