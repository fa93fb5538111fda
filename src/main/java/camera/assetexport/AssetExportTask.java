/*
 * Supplies the export framework with the single document of an asset: one future that downloads
 * the document's file, a cover built from the owning handler's asset item, and fixed answers for
 * locking, sharing and the task record. Count and exportability are handed to the shared export
 * helper with this task as argument. The download future is cached across calls but rebuilt
 * whenever the document still has no local path, so the next getFutures call after a failed
 * download starts a new one.
 */
package camera.assetexport;

import android.text.TextUtils;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.scank.feature.asset.model.AssetDocItem;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.alrivik.feature.cameraasset.model.AssetModel;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ExportTask;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.feature.study.shareexport.ExportTaskHelper;
import cover.CoverPath;

import java.util.Arrays;
import java.util.List;

class AssetExportTask implements ExportTask {
    /**
     * Download future reused by later getFutures calls; null until the first call.
     */
    private ListenableFuture<Boolean> cachedFuture;
    final ExportHandler handler;
    final AssetDocItem item;

    AssetExportTask(ExportHandler handler, AssetDocItem item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public int getCount() {
        return ExportTaskHelper.getCount(this);
    }

    @Override
    public void setFinished(boolean status) {
    }

    @Override
    public AssetIncreaseTaskRecord getTaskRecord() {
        return null;
    }

    @Override
    public boolean isExportable(String bizName, IExportManager.ExportResultType type) {
        return ExportTaskHelper.isExportable(this, bizName, type);
    }

    @Override
    public List<ListenableFuture<Boolean>> getFutures() {
        // Read on every call but used only when a new future is built, so a rename reaches the
        // file name of the next download only.
        String name = this.handler.mViewModel.getFileName().getValue();
        if (this.cachedFuture == null || TextUtils.isEmpty(this.item.getLocalPath())) {
            this.cachedFuture = CallbackToFutureAdapter.getFuture(new ImageSaveResolver(this.item, name));
        }
        return Arrays.asList(this.cachedFuture);
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public CoverPath getCoverPath() {
        ExportHandler exportHandler = this.handler;
        String previewUrl = ExportHandler.getAssetItem(exportHandler).getPreviewUrl();
        String showUrl = ExportHandler.getAssetItem(exportHandler).getDetailPath();
        // When the asset has no preview URL but has sub pictures, the first sub picture supplies
        // both URLs, its display path coming from converting it to a model; with a null or empty
        // sub list the empty preview URL and the detail path are kept.
        if (TextUtils.isEmpty(previewUrl) && ExportHandler.getAssetItem(exportHandler).getSubPicList() != null && !ExportHandler.getAssetItem(exportHandler).getSubPicList().isEmpty()) {
            AssetItem item = ExportHandler.getAssetItem(exportHandler).getSubPicList().get(0);
            previewUrl = item.getPreviewUrl();
            showUrl = AssetModel.toModels(Arrays.asList(item), false).get(0).getPreviewPath();
        }
        return new CoverPath(previewUrl, showUrl);
    }

    @Override
    public ExportTaskData createExtraInfo() {
        return new ExportTaskData();
    }

    @Override
    public boolean isShareable() {
        return true;
    }
}
