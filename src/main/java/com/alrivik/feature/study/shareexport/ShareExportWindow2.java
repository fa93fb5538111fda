/*
 * Adds a document's page images to an asset under an export session. setImageConfig must run
 * before showExportDialog, because it builds the config and the view model that addImage and the
 * upload callback read. addImage waits for the page futures, then posts uploadImages through
 * ThreadManager.post(2, ...). uploadImages builds one upload record with a numbered picture per
 * page. Each outcome the code sees ends in finishAdd, which dismisses loading and reports true or
 * false to the session callback.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.bririlin.scank.request.RequestCallBack;
import com.alrivik.feature.study.edit.export.ExportPaths;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import export.ExportSession;

/**
 * Base of the handlers that add a document's pictures to an asset: the page hands over its
 * {@link ImageExportConfig}, showExportDialog starts the add (subclasses put their gate in front
 * through startAddImage), and addImage uploads the pages' images, once they are ready, under the
 * export session's parent asset. The session's callback hears the outcome.
 */
public abstract class ShareExportWindow2 extends AbsShareExportHandler<ExportImageSource, ShareExportConfig> {

    protected final WindowManager2 mWindowManager;

    protected ShareExportWindow2(String bizName, WindowManager2 windowManager) {
        super(bizName, false);
        mWindowManager = windowManager;
    }

    public void setImageConfig(ImageExportConfig imageConfig) {
        // Each call replaces the config and the view model, and the new view model is in place
        // before setupObservers runs.
        initConfig(ShareExportConfig.from(imageConfig));
        mViewModel = new ShareExportViewModel();
        setupObservers();
    }

    /** Starts adding the pictures. */
    public void showExportDialog() {
        startAddImage();
    }

    /** Runs the subclass's checks, then addImage. */
    public abstract void startAddImage();

    /** Uploads the pages' images under the session's parent asset once all pages are ready. */
    protected void addImage() {
        ExportImageSource source = mHandlerConfig.getExportTask();
        // With no source or no pages, the add fails at once with false and no future is touched.
        if (source == null || !source.hasPages()) {
            finishAdd(false);
            return;
        }
        List<com.google.common.util.concurrent.ListenableFuture<Boolean>> futures = source.getPageFutures();
        Runnable upload = () -> uploadImages(source.getExportPaths());
        // With no page futures the upload runs right away on the calling thread; otherwise it
        // waits until all futures finish.
        if (futures == null || futures.isEmpty()) {
            upload.run();
        } else {
            // allAsList also completes when any page future fails, so the upload still runs then
            // with whatever paths the source returns. The listener itself only posts the work.
            Futures.allAsList(futures).addListener(() -> ThreadManager.post(2, upload), MoreExecutors.directExecutor());
        }
    }

    private void uploadImages(List<ExportPaths> pathsList) {
        ExportSession session = mHandlerConfig.getExportSession();
        // An empty path list or a missing session fails the add with false.
        if (pathsList == null || pathsList.isEmpty() || session == null) {
            finishAdd(false);
            return;
        }
        AssetIncreaseTaskRecord record = new AssetIncreaseTaskRecord(session.assetsDir);
        record.setParentId(session.parentId);
        // uploadSource is set only when non-empty; otherwise the record keeps its own value.
        if (!TextUtils.isEmpty(session.uploadSource)) {
            record.setUploadSource(session.uploadSource);
        }
        ArrayList<AssetsPictureRecord> pictures = new ArrayList<>();
        // Order is 1-based and follows the list, so three pages get orders 1, 2 and 3.
        int order = 1;
        for (ExportPaths paths : pathsList) {
            AssetsPictureRecord picture = new AssetsPictureRecord();
            // The four path fields map in turn to origin path, origin url, result path and result
            // url.
            picture.setOriginPath(paths.getFirst());
            picture.setOriginUrl(paths.getSecond());
            picture.setResultPath(paths.getThird());
            picture.setResultUrl(paths.getFourth());
            picture.setOrder(order++);
            pictures.add(picture);
        }
        record.setPicList(pictures);
        record.setUploadCallBack(new RequestCallBack<AssetItem>() {
            @Override
            public void onSuccess(AssetItem item) {
                // The selected asset is set before finishAdd, so it is already in the view model
                // when the session callback hears true.
                ThreadManager.post(2, () -> {
                    mViewModel.getSelectedAsset().setValue(item);
                    finishAdd(true);
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                ShareLogger.i("add_asset", "add image failed " + errorCode + " " + errorMessage);
                ThreadManager.post(2, () -> finishAdd(false));
            }
        });
        // The task is queued only after the callback is attached, so no outcome can arrive
        // unheard.
        AssetIncreaseManager.getInstance().addAssetUploadTask(record);
    }

    private void finishAdd(boolean success) {
        // Loading is dismissed on every outcome; a null session or callback only skips the report.
        dismissLoading();
        ExportSession session = mHandlerConfig.getExportSession();
        if (session != null && session.callback != null) {
            session.callback.onReceiveValue(success);
        }
    }
}
