package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONObject;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.ModAssetInfoApi;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.bririlin.scank.request.RequestCallBack;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.record.ShareExportRecord;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;

import app.syneto.VisualResultStat;
import appcontext.AppContextHolder;
import fileshare.FileShareHelper;

import exportoptions.ExportOptions;
import message.MessageBus;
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
    /** Shown while an export runs; made in setLoadingTip, added to the window behind the dialogs when first shown. */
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
    /** Opens the latest-scans page on the tab an export belongs to. */
    protected final OpenAssetHandler mOpenAssetHandler = new OpenAssetHandler();
    /** Checks and asks for the paid right of an export before it runs. */
    protected final ExportSvipPayManager mSvipPayManager = new ExportSvipPayManager(true);

    /** The Flutter page of the camera assets home. */
    private static final String ASSET_HOME_URL = "https://www.app-portal.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=home_page&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D&window_tag=camera_asset&replace_window=true";

    /** The trace of this handler's export flow, reported as camera_shareexport_trace. */
    protected final ExportOptions mTrace;

    /** How long an export's loading shows at least before its result is handled. */
    protected static final long MIN_EXPORT_LOADING_MS = 500L;

    protected AbsShareExportHandler(String bizName, boolean autoCreateExportConfig) {
        this.mTrace = new TraceInfo(TraceType.CAMERA, "camera_shareexport_trace", bizName);
        this.mBizName = bizName;
        this.mAutoCreateExportConfig = autoCreateExportConfig;
    }

    /** Takes the handler config; the subclasses read the export task and params through it. */
    protected void initConfig(C config) {
        mHandlerConfig = config;
        setLoadingTip();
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

    /** Whether saving the export as an asset is off; the base saves, subclasses add their rules. */
    protected boolean isAssetSaveDisabled() {
        return false;
    }

    /**
     * Registers the handler on its view model once the config is set: each asset saved for the
     * export (the selected asset) is handed to onAssetSaved. Subclasses add theirs.
     */
    protected void setupObservers() {
        mViewModel.getSelectedAsset().observeForever(this::onAssetSaved);
    }

    /**
     * An asset of the export was saved: onAssetAdded hears of it, then the after-save tasks run in
     * order until one takes over the flow.
     */
    protected void onAssetSaved(AssetItem item) {
        onAssetAdded(item, item != null ? item.getFileName() : null);
        for (AssetSavedTask task : new ArrayList<>(mRunAfterSaveAssetTasks)) {
            if (task.onAssetSaved(item)) {
                break;
            }
        }
    }

    /** An asset was saved under the title; subclasses report it. */
    protected void onAssetAdded(AssetItem item, String title) {
    }

    /** A new export starts: a cancel of an earlier one no longer holds. */
    protected void prepareExport() {
        mCancel.set(false);
    }

    /** Makes the loading view and sets the text of the loading tip; subclasses name their own step. */
    protected void setLoadingTip() {
        mLoadingView = new CameraLoadingView(AppContextHolder.getContext());
        mLoadingToastTip = null;
    }

    /** The business the export belongs to. */
    protected String getBizName() {
        return mBizName;
    }

    /** Whether the asset upload of the export is waiting to start or running. */
    protected boolean hasPendingUpload() {
        ShareExportViewModel.AssetUploadState state = mViewModel.getAssetUploadState().getValue();
        return state == ShareExportViewModel.AssetUploadState.WAIT_START
                || state == ShareExportViewModel.AssetUploadState.UPLOADING;
    }

    /** Whether pages of the export task are still being finished (a future not yet done). */
    protected boolean hasPendingAsset() {
        Object task = mHandlerConfig instanceof BaseHandlerConfig ? ((BaseHandlerConfig<?>) mHandlerConfig).getExportTask() : null;
        if (task instanceof ExportTask) {
            List<ListenableFuture<Boolean>> futures = ((ExportTask) task).getFutures();
            if (futures != null) {
                for (ListenableFuture<Boolean> future : futures) {
                    if (future != null && !future.isDone()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Retries the failed asset upload of the export; the callback gets the retry, or null when
     * there is nothing to retry, as for the base, which uploads nothing itself.
     */
    protected void retryAssetUpload(ValueCallback2<AssetIncreaseTaskRecord> callback) {
        callback.onReceiveValue(null);
    }

    /** Whether the panel exports all pages without a page choice; the base leaves the choice. */
    public boolean isExportAllEnabled() {
        return false;
    }

    /** Stat hook of an export event of the panel; the base reports nothing. */
    public void reportExportEvent() {
    }

    /** Stat hook of an export's start; the base reports nothing. */
    public void reportExportStart(boolean autoSave2Cloud) {
    }

    /** The export panel started an export, with or without its asset button (stat hook). */
    public void onExportStart(boolean showAssetButton) {
    }

    /** An export event of the panel (stat hook). */
    public void onExportEvent() {
    }

    /**
     * Opens the latest-scans page once the export is saved: on the recently tab for an unsaved
     * export, else on the scanned files; subclasses pick their own tab.
     */
    protected void openAssetPage(boolean fromUnsaved) {
        mOpenAssetHandler.open(fromUnsaved ? "recently" : "scan_file");
    }

    /** Opens the camera assets home page. */
    protected void jumpHome() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, ASSET_HOME_URL);
    }

    /**
     * Opens the saved asset's detail page after the delay; with replace, an asset detail page
     * already open gives way to it.
     */
    protected void jumpToAsset(AssetItem item, String fileName, long delay, boolean replace) {
        if (item == null) {
            return;
        }
        JSONObject params = new JSONObject();
        params.put("asset", JSONObject.toJSON(item));
        params.put("file_name", fileName);
        params.put("entry", "shareexport");
        params.put("replaceWindow", replace);
        ThreadManager.post(2, () -> MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_ASSET_EDIT_WINDOW, 0, 0, params), delay);
    }

    /** Opens the saved asset's detail page after the delay, on top of the current pages. */
    protected void openAssetDetail(AssetItem item, String fileName, long delay) {
        jumpToAsset(item, fileName, delay, false);
    }

    /** Shows the saved asset's detail page at once. */
    protected void jumpAssetPopWindow(AssetItem item, String fileName) {
        jumpToAsset(item, fileName, 0L, false);
    }

    /** Whether the asset upload or the pages of the export are still being finished. */
    protected boolean hasPendingTasks() {
        return hasPendingUpload() || hasPendingAsset();
    }

    /** The asset the export was saved as so far; null while nothing is saved. */
    protected AssetItem getPendingData() {
        return mViewModel.getSelectedAsset().getValue();
    }

    /** Whether the export still has to be saved as an asset before the panel is left. */
    protected boolean needsSaveAsset(AssetItem savedItem) {
        return !isAssetSaveDisabled() && savedItem == null;
    }

    /**
     * Runs the action, after the user confirmed leaving (confirm) and once the pending asset save
     * has finished (waitSaved). Without either it runs at once.
     */
    protected void confirmThenRun(boolean confirm, boolean waitSaved, Runnable action) {
        if (action == null) {
            return;
        }
        Runnable go = () -> {
            if (waitSaved && hasPendingTasks()) {
                runAfterAssetSaved(action);
            } else {
                action.run();
            }
        };
        if (!confirm) {
            go.run();
            return;
        }
        ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, false);
        dialog.setTitle(ResourceUtil.getString(R.string.share_export_leave_confirm_title));
        dialog.setMessage(ResourceUtil.getString(R.string.share_export_leave_confirm_message));
        dialog.setButtons(ResourceUtil.getString(R.string.share_export_leave_confirm_yes),
                ResourceUtil.getString(R.string.share_export_leave_confirm_no));
        dialog.setOnClickListener((target, id, data) -> {
            if (id == DialogCommandTarget.YES_BUTTON_ID) {
                go.run();
            }
            return false;
        });
        dialog.show();
    }

    /** Runs the action once, after the next asset save of the export. */
    protected void runAfterAssetSaved(Runnable action) {
        mRunAfterSaveAssetTasks.add(new AssetSavedTask() {
            @Override
            public boolean onAssetSaved(AssetItem item) {
                mRunAfterSaveAssetTasks.remove(this);
                action.run();
                return false;
            }
        });
    }

    /** Hands the export params of the panel to the callback, which shows the panel. */
    protected void showPanel(ValueCallback<ExportParams> callback) {
        callback.onReceiveValue(mHandlerConfig instanceof BaseHandlerConfig
                ? ((BaseHandlerConfig<?>) mHandlerConfig).getExportParams() : null);
    }

    /** Opens the system share sheet for the exported file; the callback hears whether it opened. */
    protected void openShareTarget(ShareState state, ValueCallback<Boolean> callback) {
        FileShareHelper.FileShareItem item = new FileShareHelper.FileShareItem();
        item.path = state.filePath;
        item.mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                android.webkit.MimeTypeMap.getFileExtensionFromUrl(state.filePath));
        List<FileShareHelper.FileShareItem> items = new ArrayList<>();
        items.add(item);
        FileShareHelper.shareFiles(items, callback);
    }

    /** Runs the action once the export begun at startTime has shown its loading for a moment. */
    protected void waitForExport(long startTime, Runnable action) {
        long left = MIN_EXPORT_LOADING_MS - (System.currentTimeMillis() - startTime);
        ThreadManager.postDelayed(2, action, Math.max(0L, left));
    }

    /**
     * Runs the action of the config's export; with waitPending, only once the pages of the export
     * task are finished.
     */
    public void checkAndRun(C config, Runnable action, boolean waitPending) {
        Object task = config instanceof BaseHandlerConfig ? ((BaseHandlerConfig<?>) config).getExportTask() : null;
        if (waitPending && task instanceof ExportTask && ((ExportTask) task).getFutures() != null
                && !((ExportTask) task).getFutures().isEmpty()) {
            com.google.common.util.concurrent.Futures.allAsList(((ExportTask) task).getFutures())
                    .addListener(() -> ThreadManager.post(2, action), com.google.common.util.concurrent.MoreExecutors.directExecutor());
        } else {
            action.run();
        }
    }

    /** Starts the export of the handler's own data (see checkAndRun); the base has none. */
    protected void startExport() {
    }

    /** Closes the share export window on top; the controller pops only an export window. */
    protected void closeWindow() {
        MessageBus.getInstance().sendEvent(MessageDef.MSG_CAMERA_SHAREEXPORT_WINDOW_GOBACK);
    }

    /** Records the chosen export type on the trace. */
    protected void onExportTypeChosen(IExportManager.ExportResultType type) {
        mTrace.setExportType(type);
        mTrace.put("export_type", VisualResultStat.exportTypeName(type));
    }

    /** An export of the type has ended well: the view model's export results list it. */
    protected void onExportDone(IExportManager.ExportResultType type) {
        ThreadManager.post(2, () -> {
            List<IExportManager.ExportResultType> done = mViewModel.getExportResults().getValue();
            done = done == null ? new ArrayList<>() : new ArrayList<>(done);
            if (!done.contains(type)) {
                done.add(type);
            }
            mViewModel.getExportResults().setValue(done);
        });
    }

    /** The share link of the export is made: the panel shows it. */
    protected void openShareLink(String link, ExportCallback.ResultListener listener) {
        mViewModel.getShareLink().postValue(link);
        dismissLoading();
    }

    /**
     * Before the share window opens: when no asset was saved for it yet, the asset an earlier
     * save of the same export under this name made is selected.
     */
    protected void prepareExportData(ExportTaskData exportInfo) {
        AssetItem item = ShareExportRecorder.getInstance().queryRecord(ShareExportRecord.create(exportInfo, mViewModel.getFileName().getValue()));
        if (item != null) {
            mViewModel.getSelectedAsset().setValue(item);
            mViewModel.getAssetUploadState().setValue(ShareExportViewModel.AssetUploadState.SUCCESS);
        }
    }

    /** The asset saved while a rename waited takes the export's current name. */
    protected void updateFileId(String fid) {
        if (TextUtils.isEmpty(fid)) {
            return;
        }
        JSONObject info = new JSONObject();
        info.put("fid", fid);
        info.put("fileName", mViewModel.getFileName().getValue());
        ModAssetInfoApi.modifyAssetInfo(new org.json.JSONObject(info), new DocRenameCallback());
    }

    /** The server renamed the asset of the fid: the selected asset takes the new name. */
    protected void recordRename(String newName, String fid) {
        AssetItem item = mViewModel.getSelectedAsset().getValue();
        if (item != null && TextUtils.equals(item.getFid(), fid)) {
            item.setFileName(newName);
        }
    }

    /**
     * The way the panel was left is carried out once the pending asset save has finished: in the
     * panel the way opens (exportLocalWithWay), otherwise the export ends (exportLocalDefault).
     */
    protected void exportCloudWithWay(boolean panel, HandleWay handleWay) {
        Runnable action = () -> {
            dismissLoading();
            if (panel) {
                exportLocalWithWay(handleWay, true);
            } else {
                exportLocalDefault();
            }
        };
        if (hasPendingTasks()) {
            showLoadingToast(ResourceUtil.getString(R.string.sk_loading___));
            runAfterAssetSaved(action);
        } else {
            action.run();
        }
    }

    /** Opens the page the panel was left for, then the export ends. */
    protected void exportLocalWithWay(HandleWay handleWay, boolean isUserAction) {
        openWay(handleWay, mViewModel.getFileName().getValue(), isUserAction);
        exportLocalDefault();
    }

    /** Opens the page the panel was left for with the selected asset under the file name. */
    protected void openWay(HandleWay handleWay, String fileName, boolean isUserAction) {
        AssetItem item = mViewModel.getSelectedAsset().getValue();
        if (handleWay == HandleWay.PanelToHome || handleWay == HandleWay.JumpHome) {
            jumpHome();
        } else if (handleWay == HandleWay.PanelToAsset || handleWay == HandleWay.JumpAsset) {
            jumpToAsset(item, fileName, 0L, isUserAction);
        } else if (handleWay == HandleWay.JumpAssetPopWindow) {
            jumpAssetPopWindow(item, fileName);
        }
    }

    /** The export ends without a page to open: the loading goes and the export window closes. */
    protected void exportLocalDefault() {
        dismissLoading();
        closeWindow();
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
