/*
 * Runs one export pass over a list of assets: a single handler, built with the expected page
 * count, receives every image path in list order, and assets without share-export data are passed
 * over.
 */
package app.syneto;

import com.alrivik.feature.cameraasset.api.BatchExportAssetHandler;
import com.alrivik.feature.study.shareexport.ShareExportParam;

import java.util.List;

/**
 * The background job of {@link VisualResultStat#exportAssetsBatch}: hands each picture of the
 * assets to a {@link BatchExportAssetHandler} that expects the given page count.
 */
final class AssetBatchRunnable implements Runnable {

    private final boolean isExternalIdea;
    private final String source;
    private final int expectPageCount;
    private final String updateAssetType;
    private final List<BatchExportAssetHandler.AssetItem> assets;

    AssetBatchRunnable(boolean isExternalIdea, String source, int expectPageCount, String updateAssetType,
                       List<BatchExportAssetHandler.AssetItem> assets) {
        this.isExternalIdea = isExternalIdea;
        this.source = source;
        this.expectPageCount = expectPageCount;
        this.updateAssetType = updateAssetType;
        this.assets = assets;
    }

    @Override
    public void run() {
        // One handler is shared by every image of the batch, so expectPageCount is given once for
        // the whole run rather than per asset.
        BatchExportAssetHandler handler = new BatchExportAssetHandler(null, expectPageCount, null);
        for (BatchExportAssetHandler.AssetItem asset : assets) {
            // Assets without share-export data have no images to start; skipping them keeps the
            // inner loop from reading images of null.
            if (asset.mShareExportData == null) {
                continue;
            }
            for (ShareExportParam.ExportImage image : asset.mShareExportData.images) {
                BatchExportAssetHandler.startExport(handler, image.path, 0L);
            }
        }
    }
}
