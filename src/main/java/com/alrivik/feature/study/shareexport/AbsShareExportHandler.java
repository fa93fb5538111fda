package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.MutableLiveData;

import com.ucweb.common.util.thread.ThreadManager;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.bririlin.scank.request.RequestCallBack;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;

import exportoptions.ExportOptions;
import trace.TraceInfo;
import tracetype.TraceType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the share/export handlers: the ways an export panel can end, the tasks run once the
 * exported asset is saved, and the share state handed between the export panel, the PDF preview
 * and the share-link window.
 */
public abstract class AbsShareExportHandler<P, C> {

    /** The business the export belongs to; stats, pay requests and asset calls carry it. */
    protected final String mBizName;
    /** Whether the handler makes its own export config when its handler config brings none. */
    protected final boolean mAutoCreateExportConfig;
    /** The export panel's state. */
    protected ShareExportViewModel mViewModel;
    /** Shown while an export runs; a subclass hands in its window's view in setLoadingTip. */
    protected CameraLoadingView mLoadingView;
    /** The text of the loading tip. */
    protected String mLoadingToastTip;
    /** Hides the loading view once a timed loading runs out; see showLoading(text, time). */
    protected final Runnable mLoadingTimeoutRunnbale = this::dismissLoading;
    /** Set by cancel(): a pending export dialog or export then stops. */
    protected final AtomicBoolean mCancel = new AtomicBoolean(false);
    /** Run in order after each asset save; see AssetSavedTask. */
    protected final List<AssetSavedTask> mRunAfterSaveAssetTasks = new ArrayList<>();
    /** The pay consume actions already taken; every pay request carries them. */
    protected final List<String> mConsumeActions = new ArrayList<>();
    protected boolean mHasChangdFileName;
    protected boolean mHasSaveToCloud;
    /** Set while a rename waits for the asset upload; the upload result then applies it. */
    protected boolean mWaitUpdateAsset;
    protected String mDocAssetFid;
    protected String mLastModifyTags;
    /** The config the handler was set up with; see initConfig. */
    protected C mHandlerConfig;
    /** Runs the exports; a subclass sets it from its handler config or builds its own. */
    protected ShareExportView mExportManager;
    /** The upload callback of the asset being saved; cleared once the upload reports back. */
    protected RequestCallBack<AssetItem> mAssetUploadRequestListener;
    /** The way the export panel was left last; see onHandleWay. */
    protected HandleWay mHandleWay;

    /** The trace of this handler's export flow, reported as camera_shareexport_trace. */
    protected final ExportOptions mTrace;

    protected AbsShareExportHandler(String bizName, boolean autoCreateExportConfig) {
        this.mTrace = new TraceInfo(TraceType.CAMERA, "camera_shareexport_trace", bizName);
        this.mBizName = bizName;
        this.mAutoCreateExportConfig = autoCreateExportConfig;
    }

    /** Takes the handler config; the subclasses read the export task and params through it. */
    protected void initConfig(C config) {
        mHandlerConfig = config;
    }

    public C getHandlerConfig() {
        return mHandlerConfig;
    }

    /**
     * Shows the loading view with the text on the main thread; a positive time hides it again
     * after that many milliseconds.
     */
    public void showLoading(String text, long time) {
        ThreadManager.post(2, new VideoPlayer(this, text, time));
    }

    /** Shows the loading view with the tip until it is hidden. */
    protected void showLoadingToast(String tip) {
        showLoading(tip, 0);
    }

    public void hideLoadingToast() {
        dismissLoading();
    }

    /** Where the flow goes once the export panel is done; the asset-saved tasks read it. */
    protected HandleWay getHandleWay() {
        return mHandleWay;
    }

    /** The panel was left the given way; subclasses carry it out. */
    protected void onHandleWay(boolean panel, HandleWay handleWay, boolean isUserAction) {
        mHandleWay = handleWay;
    }

    /** Hides the loading view and drops a pending timeout. */
    public void dismissLoading() {
        ThreadManager.removeRunnable(mLoadingTimeoutRunnbale);
        if (mLoadingView != null) {
            mLoadingView.hideLoading();
        }
    }

    /** Stops the export in flight and its loading; the window is leaving. */
    public void cancel() {
        mCancel.set(true);
        dismissLoading();
    }

    /** Where the flow goes once the export panel is done. */
    public enum HandleWay {
        PanelToHome, PanelToAsset, JumpAsset, JumpHome, JumpAssetPopWindow, JumpChat
    }

    /** Runs after each asset save; returns true when it took over the flow. */
    public interface AssetSavedTask {
        boolean onAssetSaved(AssetItem item);
    }

    /** A file exported to be bound to an asset or opened in a share target. */
    public static class ShareState {
        public String filePath;
        public String title;
        public ExportTaskData exportInfo;
        public boolean isPdfBind;
    }

    /** Gets the share link created for an exported file. */
    public static class ShareListener {
        public volatile String link;
    }

    /** A file waiting for its share link; taskLiveData takes it while the link is still pending. */
    public static class ShareTask extends ShareListener {
        public MutableLiveData<String> linkResult;
        public String url;
        public String filePath;
        public long fileSize;
        public ListenableFuture<String> linkFuture;
        public MutableLiveData<ShareTask> taskLiveData;
    }

    /** What the share-link window shows: the link and its title. */
    public static class ShareExportCallback extends ShareTask {
        public String shareUrl;
        public String title;
    }

    /** The exported file being shared as a link, with the asset and upload it belongs to. */
    public static class ShareStatus extends ShareExportCallback {
        public String bizName;
        public String fileName;
        public String printName;
        public String docType;
        public String source;
        public String entry;
        public String exportPath;
        public String imagePath;
        public String mPassword;
        public List<String> paths;
        public List<String> imageUrls;
        public List<ShareExportViewModel.TagItem> tags;
        public MutableLiveData<AssetItem> assetItem;
        public MutableLiveData<ShareStatus> uploadStatus;
        public AssetIncreaseTaskRecord record;
        public List<AssetsPictureRecord> mPicList;

        /** Takes the upload record of the asset; its name and pictures are what the link shares. */
        public void bindRecord(AssetIncreaseTaskRecord record) {
            this.record = record;
            if (record != null) {
                this.printName = record.getFileName();
                this.mPicList = record.getPicList();
            }
        }
    }
}
