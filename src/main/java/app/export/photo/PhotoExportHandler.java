/*
 * Drives the photo export and share flow for one business. initWithConfig must run first: it binds
 * the view model and registers observers for delete, finish, visibility and rename hints. A local
 * export runs exportPhoto, then checkBeforeExport (which may wait for the navigator's pending
 * image futures), then the export manager, with this handler taking the results in onSuccess or
 * onError; a JPEG success also queues an asset upload through addAssetUploadTask2 and reports
 * stats. A cloud export runs checkNetworkAndExport, then startExport and exportImages, then the
 * uploader, whose outcome returns in onUploadResult. Renames go from renameAsset through
 * ModAssetInfoApi to onRenameResponse, which updates the file name and the static VisualResultStat
 * flags.
 */
package app.export.photo;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.ModAssetInfoApi;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.request.RequestCallBack;
import com.bririlin.scank.request.Response;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.export.CloudExportUploader;
import com.alrivik.feature.study.edit.export.ExportFileNameUtil;
import com.alrivik.feature.study.edit.pay.PayRequest;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import com.alrivik.feature.study.shareexport.AssetLiveDataHolder;
import com.alrivik.feature.study.shareexport.ExportRequest;
import com.alrivik.feature.study.shareexport.HandleWayObserver;
import com.alrivik.feature.study.shareexport.ExportTaskData;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.feature.study.shareexport.ShareLogger;
import com.alrivik.feature.study.shareexport.ShareExportManager;
import com.alrivik.feature.study.shareexport.record.ShareExportRecord;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.cloud.CloudUploadConfig;
import executor.ExecutorHolder;
import app.files.FileUtils2;
import messaging.MessageBus;
import appcontext.AppContextHolder;
import logging.Logger2;
import app.syneto.VisualResultStat;
import dordabex.ExportResultDialog;
import dordabex.ShareResultListener;
import export.ExportActionHandler;
import syneto.ShareStatInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the three callback interfaces so one object can be handed to the export manager, the
 * result dialog and the uploader, and is called back by each.
 */
public class PhotoExportHandler extends AbsShareExportHandler<ToolPanelNavigator, SubmitRequest>
        implements ShareResultListener, ExportCallback, ExportActionHandler {

    /**
     * Static, so every handler shares one list; each constructor edits it in place, and the most
     * recently built handler's bizName decides which of SHARE_WX and SHARE_MINIPROGRAM all dialogs
     * show.
     */
    public static List<IExportManager.ExportResultType> exportTypes = ShareExportConstants.getExportResultTypes();

    /**
     * Set inside the export runner in exportPhoto just before the export manager starts;
     * onSuccess, onError and BookStatParams read it to learn which type finished.
     */
    public IExportManager.ExportResultType currentExportType;

    /**
     * When non-null, showShareDialog offers these types instead of the shared static list.
     */
    protected List<IExportManager.ExportResultType> pendingExportTypes;

    /**
     * Chooses the branch in showShareDialog: true opens the share window, false the local
     * ExportResultDialog; nothing in this class changes it.
     */
    private boolean cloudEnabled = true;

    public PhotoExportHandler(String bizName) {
        super(bizName, true);
        // Runs from the constructor, so an override of getCloudFolderPath or getDefaultExportTypes
        // runs before the subclass's own field initializers.
        initExportManager();
        // Each new handler resets the static rename stats; onRenameResponse sets them again after
        // a successful rename.
        VisualResultStat.hasChangedName = false;
        VisualResultStat.autoNameState = 0;
        // Same list object as exportTypes, not a copy, so the edits below change the shared list
        // directly.
        List<IExportManager.ExportResultType> tableList = PhotoExportHandler.exportTypes;
        try {
            // Businesses listed in the CMS config share as a mini program instead of a plain WeChat share
            String config = CMSService.getInstance().getParamConfig("cms_camera_share_miniprogram_enable_tab", "");
            // Matching on bizName between ';' separators treats the config as a ';'-terminated list:
            // "photo;restoration;" matches "restoration" but not "restor".
            if (!TextUtils.isEmpty(config) && (";" + config).contains(";" + bizName + ";")) {
                // Keeps exactly one of the two share entries, at index 0: for a matching biz,
                // [SHARE_WX, JPEG] becomes [SHARE_MINIPROGRAM, JPEG].
                tableList.remove(IExportManager.ExportResultType.SHARE_WX);
                if (!tableList.contains(IExportManager.ExportResultType.SHARE_MINIPROGRAM)) {
                    tableList.add(0, IExportManager.ExportResultType.SHARE_MINIPROGRAM);
                }
            } else {
                // For a non-matching biz the reverse applies: [SHARE_MINIPROGRAM, JPEG] becomes
                // [SHARE_WX, JPEG]. A list that already has the wanted entry elsewhere keeps it in
                // that position.
                tableList.remove(IExportManager.ExportResultType.SHARE_MINIPROGRAM);
                if (!tableList.contains(IExportManager.ExportResultType.SHARE_WX)) {
                    tableList.add(0, IExportManager.ExportResultType.SHARE_WX);
                }
            }
        } catch (Exception ignore) {
        }
        PhotoExportHandler.exportTypes = tableList;
    }

    /**
     * "restoration" gets the restoration prefix; every other bizName, null included, gets the
     * photo prefix, and both end with the time suffix.
     */
    public static String getDefaultFileName(String bizName) {
        String photoPrefix = ResourceUtil.getString(R.string.sk_photo) + "_";
        return ("restoration".equals(bizName) ? ResourceUtil.getString(R.string.sk_restoration) + "_" : photoPrefix)
                + ExportFileNameUtil.getTimeSuffix();
    }

    /**
     * A null or empty name is ignored and the current one stays. On the main thread setValue makes
     * the new name readable at once; from any other thread postValue delivers it later, so a read
     * right after may still see the old name.
     */
    protected void setFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        if (ThreadManager.isMainThread()) {
            mViewModel.getFileName().setValue(fileName);
        } else {
            mViewModel.getFileName().postValue(fileName);
        }
    }

    @Override
    protected void retryAssetUpload(ValueCallback2<AssetIncreaseTaskRecord> callback) {
        // Nothing is retried here: the callback is answered at once with null.
        callback.onReceiveValue(null);
    }

    protected boolean needsAssetUpload() {
        // A null type asks the navigator whether the file can be exported at all; runExport passes
        // this as the data-modified flag of the pay request.
        return isAssetExportable(null);
    }

    protected boolean isAssetExportable(IExportManager.ExportResultType exportType) {
        Logger2.checkNotNull(mViewModel);
        // False whenever there is no navigator; otherwise the navigator decides from the current
        // file name and the type.
        return mHandlerConfig.getNavigator() != null
                && mHandlerConfig.getNavigator().canExport(mViewModel.getFileName().getValue(), exportType);
    }

    public void initWithConfig(SubmitRequest config) {
        Logger2.checkNotNull(config);
        // Order matters: initConfig must fill mHandlerConfig before the view model is read from
        // it, and setupObservers runs only once mViewModel is set.
        initConfig(config);
        mViewModel = mHandlerConfig.getViewModel();
        super.setupObservers();
        mViewModel.getDeleteSignal().observeAction(new HandleWayObserver(this));
        mViewModel.getFinishSignal().observeAction(s -> handleFinishAction(PhotoExportHandler.this, s));
        mViewModel.getVisibleSignal().observeAction(s -> {
            closeWindow();
            VisualResultStat.clickIdfolderBanner(mBizName, mHandlerConfig.getScene());
        });
        // Each new hint value starts renameAsset; empty values are dropped there.
        mViewModel.getHint().observeForever(name -> renameAsset(PhotoExportHandler.this, name));
    }

    protected String getCloudFolderPath() {
        // Read once, during construction, by initExportManager to build the cloud source path.
        return "/" + ResourceUtil.getString(R.string.sk_other_cloud_save_folder_name);
    }

    public void checkNetworkAndExport() {
        // The trace is opened before the network check so that an offline attempt still closes it,
        // with failure code 106.
        mTrace.onCloudExportStart();
        if (!NetworkUtil.isConnected()) {
            mTrace.onCloudExportEnd(false, 106, "network leg");
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultPhotoExportHandler_0d4cd8a6), 1);
            return;
        }
        // startExport is passed in as the action for checkAndRun.
        checkAndRun(mHandlerConfig, this::startExport, true);
    }

    @Override
    public void onSuccess(String[] savePaths, ExportCallback.ResultListener mode) {
        ShareLogger.log("PhotoExportHandler", "onExportSuccess : " + currentExportType);
        mTrace.onExportEnd(true,  0, "");
        if (currentExportType == IExportManager.ExportResultType.JPEG) {
            BookStatParams statParams = new BookStatParams(this);
            // True means exportPhoto showed the long-wait loading for this JPEG export; the stats
            // then wait until the asset upload ends, and AttachmentComponent clears the loading.
            boolean canWait = shouldShowLongWait();
            if (!canWait) {
                statParams.run();
            }
            AttachmentComponent uploadDone = new AttachmentComponent(canWait, statParams);
            // uploadDone is passed as both the success and the error action, so the loading and
            // deferred stats are cleared whichever way the upload ends, and also when
            // addAssetUploadTask2 returns early.
            addAssetUploadTask2(mHandlerConfig.getNavigator().getAssetRecord(), currentExportType, uploadDone, uploadDone);
        }
        onExportDone(currentExportType);
        if (currentExportType == IExportManager.ExportResultType.SHARE_LINK && savePaths != null && savePaths.length > 0) {
            openShareLink(savePaths[0], mode);
        }
    }

    @Override
    protected void onHandleWay(boolean hasShow, HandleWay handleWay, boolean isPc) {
        super.onHandleWay(hasShow, handleWay, isPc);

        // Four cases follow: cloud tasks with asset data confirm first and then export to the
        // cloud; cloud tasks alone export at once; asset data alone confirm and then export
        // locally; neither exports locally at once.
        boolean hasCloudData = hasPendingTasks();
        boolean hasAssetData = needsSaveAsset(getPendingData());

        if (hasAssetData && hasCloudData) {
            confirmThenRun(true, true, () -> exportCloudWithWay(hasShow, handleWay));
        } else if (hasCloudData) {
            exportCloudWithWay(hasShow, handleWay);
        } else if (hasAssetData) {
            confirmThenRun(true, true, () -> {
                // hasShow picks the chosen way, with isPc, over the default local export; the
                // cloud branches do not use isPc.
                if (hasShow) {
                    exportLocalWithWay(handleWay, isPc);
                } else {
                    exportLocalDefault();
                }
            });
        } else {
            if (hasShow) {
                exportLocalWithWay(handleWay, isPc);
            } else {
                exportLocalDefault();
            }
        }
        ThreadManager.post(2, () -> {
            // A null VIP value counts as not VIP, because only Boolean.TRUE passes the identity
            // check.
            Boolean isVip = mViewModel.getVip().getValue();
            VisualResultStat.clickFinishMeltaBex(mBizName, mHandlerConfig.getScene(), isVip == Boolean.TRUE);
        });
    }

    protected void exportPhoto(IExportManager.ExportResultType resultType) {
        ShareLogger.log("PhotoExportHandler", "exportPhotoInner : " + resultType);
        // With no navigator the export is dropped without telling the user.
        if (mHandlerConfig.getNavigator() == null) {
            return;
        }
        checkBeforeExport(() -> {
            if (resultType == IExportManager.ExportResultType.JPEG) {
                if (shouldShowLongWait()) {
                    showLoading(ResourceUtil.getString(R.string.DefaultPhotoExportHandler_39976f3e), 150_000L);
                }
            }
            // Set inside the runner, which may run only after pending image saves finish, so the
            // type is recorded only once the export really starts.
            currentExportType = resultType;
            Logger2.checkNotNull(mViewModel);
            mTrace.putParam("filename", mViewModel.getFileName().getValue());
            mTrace.onExportStart(resultType);
            // The navigator is wrapped in ExportConfigDelegate; this handler receives the
            // callbacks, and a weak reference to it is also handed over.
            mExportManager.startExport(resultType, IExportManager.ExportType.LOCAL,
                    mViewModel.getFileName().getValue(), false,
                    new ExportConfigDelegate(mHandlerConfig.getNavigator()), this, new WeakReference<>(this));
        });
    }

    protected boolean shouldShowLongWait() {
        // Subclasses that return false skip the long-wait loading, and onSuccess then reports the
        // JPEG stats at once.
        return true;
    }

    /** Whether the export leaves its images out of the asset library; none does unless it says so. */
    protected boolean shouldSkipAddAsset() {
        // Returning true makes addAssetUploadTask2 skip the upload and run its success action at
        // once.
        return false;
    }

    /**
     * Runs the runner on the main thread, with the loading gone, once the navigator's futures (the
     * images still being saved) are done; at once when there are none.
     */
    protected void saveAndRun(List<String> urls, Runnable runner) {
        // Futures.successfulAsList completes once every future has finished, failed ones included,
        // so the runner still runs when an image save fails.
        List<ListenableFuture<Object>> futures = mHandlerConfig.getNavigator().getFutures();
        // The loading is cleared on every path before the runner runs, matching the loading shown
        // in checkBeforeExport.
        Runnable done = () -> ThreadManager.post(2, () -> {
            dismissLoading();
            runner.run();
        });
        if (futures == null || futures.isEmpty()) {
            done.run();
        } else {
            Futures.successfulAsList(futures).addListener(done, ExecutorHolder.getExecutor());
        }
    }

    protected void checkBeforeExport(Runnable exportRunner) {
        Logger2.checkNotNull(exportRunner);
        // Three cases: a free member or an already renamed file runs the export at once and resets
        // autoNameState; pending asset saves or uploads show a loading and wait for the futures;
        // anything else runs at once. After a rename, for example, pending saves are not waited
        // for.
        if (mViewModel.getMemberFree().getValue() || mHasChangdFileName) {
            VisualResultStat.autoNameState = 0;
            exportRunner.run();
        } else if (hasPendingAsset() || hasPendingUpload()) {
            showLoading(ResourceUtil.getString(R.string.DefaultPhotoExportHandler_0627b9ae), 150_000L);
            saveAndRun(mHandlerConfig.getNavigator().getExportConfig().getSecondList(), exportRunner);
        } else {
            exportRunner.run();
        }
    }

    @Override
    protected void startExport() {
        // Each missing piece (export manager, uploader, config, or image pairs) ends the call
        // without a toast or trace update.
        if (mExportManager == null || mExportManager.getUploader() == null) {
            return;
        }
        if (mHandlerConfig == null) {
            return;
        }
        ExportTaskData exportData = mHandlerConfig.getNavigator().getExportConfig();
        if (exportData.pairs == null || exportData.pairs.isEmpty()) {
            return;
        }
        // Runs exportImages through ThreadManager.execute rather than on the calling thread, since
        // it checks each file on disk.
        ThreadManager.execute(() -> exportImages(this, exportData));
    }

    @Override
    public void onError(int code, String msg) {
        // For PC exports, code 32003 shows its own toast and, not being 107, also the general PC
        // toast; code 107 shows no toast. The PC branch does not clear the loading.
        if (currentExportType == IExportManager.ExportResultType.PC) {
            if (code == 32003) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultPhotoExportHandler_b0db0055), 1);
            }
            if (code != 107) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultPhotoExportHandler_fdc8f354), 1);
            }
        } else {
            // Every non-PC failure shows one toast and clears the loading that exportPhoto may
            // have shown.
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultPhotoExportHandler_514f7ef9), 1);
            dismissLoading();
        }
        // Every failure, whatever the type, closes the export trace with its code and message.
        mTrace.onExportEnd(false, code, msg);
    }

    @Override
    public void onDialogCancel() {
    }

    @Override
    public void onExportStart() {
    }

    @Override
    public void onUploadProgress(FileUploadRecord record, int progress, String message, int total) {
    }

    /**
     * The cloud upload that checkNetworkAndExport started has answered; code 0 is success. Closes
     * the cloud export trace.
     */
    @Override
    public void onUploadResult(FileUploadRecord record, int code, String message) {
        mTrace.onCloudExportEnd(code == 0, code, message);
    }

    @Override
    public void onResult(IExportManager.ExportResultType resultType, Object result) {
    }

    protected void initExportManager() {
        // The cache key is the business name; the result types come from getDefaultExportTypes,
        // which a subclass may override.
        mExportManager = new ShareExportManager.Builder()
                .setSourcePath(CloudExportUploader.toCloudPath(getCloudFolderPath()))
                .setCacheKey(mBizName)
                .setResultTypes(getDefaultExportTypes())
                .build();
    }

    protected List<IExportManager.ExportResultType> getDefaultExportTypes() {
        // Returns a new list on each call, holding JPEG alone.
        List<IExportManager.ExportResultType> types = new ArrayList<>();
        types.add(IExportManager.ExportResultType.JPEG);
        return types;
    }

    @Override
    public void runExport(IExportManager.ExportResultType resultType, Runnable callback) {
        // The pay check ends in one of three ways: OK records the consumed action, closes the
        // trace as passed and runs the callback; ERROR shows a toast and closes the trace with
        // code 100000; NOT_PAY only closes the trace with code 107, and the callback never runs.
        mTrace.onPayCheckStart();
        ValueCallback<ExportSvipPayManager.PayCheckResult> config = info -> {
            if (info.rightState == ExportSvipPayManager.RightState.OK) {
                if (info.resultType != null) {
                    // The type is stored as its lower-cased string, and the same mConsumeActions
                    // is later passed to each PayRequest.
                    mConsumeActions.add(info.resultType.toString().toLowerCase());
                }
                mTrace.onPayCheckResult(true, 0,
                        "");
                if (callback != null) {
                    callback.run();
                }
            } else if (info.rightState == ExportSvipPayManager.RightState.ERROR) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultPhotoExportHandler_ff121d50), 1);
                mTrace.onPayCheckResult(false,  100000, "svip check error");
            } else if (info.rightState == ExportSvipPayManager.RightState.NOT_PAY) {
                mTrace.onPayCheckResult(false,  107,
                        "user not pay");
            }
        };
        // The pay flow answers paid or not; the result goes to the check above as OK or NOT_PAY.
        PayRequest payCheck = new PayRequest.Builder(paid -> config.onReceiveValue(new ExportSvipPayManager.PayCheckResult(
                paid ? ExportSvipPayManager.RightState.OK : ExportSvipPayManager.RightState.NOT_PAY, resultType)), () -> {
        }).setBizName(mBizName)
                .setExportType(resultType)
                .setDataModified(needsAssetUpload())
                .setConsumeActions(mConsumeActions)
                .build();
        // The pay manager answers through the callback given to the builder above, which leads
        // into config.
        mSvipPayManager.startPay(payCheck);
    }

    @Override
    public void onShareSelected(Pair<IExportManager.ExportResultType, IExportManager.ExportType> pair) {
        Logger2.checkNotNull(pair);
        // The choice is recorded before the export starts, and the stats are posted separately so
        // they cannot hold up the export.
        onExportTypeChosen(pair.first);
        exportPhoto(pair.first);

        ThreadManager.post(2, () -> {
            // A failure while gathering the stats, such as a missing navigator, is caught so the
            // export already under way is not affected.
            try {
                VisualResultStat.clickExportClick(mBizName, mHandlerConfig.getScene(), pair.first, mHandlerConfig.getNavigator().getExportConfig().getSecondList());
            } catch (Exception e) {
            }
        });
    }

    /**
     * Forwards every navigator call to the wrapped navigator, except getAssetUploadInfo;
     * getExportInfo and getExportConfig return the same data.
     */
    public class ExportConfigDelegate extends ExportRequest implements ToolPanelNavigator {
        private final ToolPanelNavigator navigator;

        public ExportConfigDelegate(ToolPanelNavigator navigator) {
            // Both ExportRequest constructor arguments are null; everything this class serves
            // comes from the navigator.
            super(null, null);
            this.navigator = navigator;
        }

        @Override
        @NonNull
        public ExportTaskData getExportInfo() {
            return getExportConfig();
        }

        @Override
        @NonNull
        public ExportTaskData getExportConfig() {
            return navigator.getExportConfig();
        }

        @Override
        public boolean isEnabled() {
            return navigator.isEnabled();
        }

        @Override
        public AssetIncreaseTaskRecord getAssetRecord() {
            return navigator.getAssetRecord();
        }

        @Override
        public String getCoverPath() {
            return navigator.getCoverPath();
        }

        @Override
        public boolean canExport(String fileName, IExportManager.ExportResultType exportType) {
            return navigator.canExport(fileName, exportType);
        }

        @Override
        public <V> List<ListenableFuture<V>> getFutures() {
            return navigator.getFutures();
        }

        @Override
        @Nullable
        public AssetLiveDataHolder getAssetUploadInfo() {
            // Always null, so whoever takes this delegate gets no asset upload info through it.
            return null;
        }
    }

    @Override
    public void onResultButtonClick() {
        String url = "https://www.app-portal.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=home_page&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D&window_tag=camera_asset&replace_window=true";
        // Sends the fixed address above with MSG_OPEN_FLUTTER_APP; nothing in this handler changes
        // state.
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, url);
    }

    public void addAssetUploadTask2(AssetIncreaseTaskRecord record, IExportManager.ExportResultType resultType, Runnable onSuccess, Runnable onError) {
        ShareLogger.log("PhotoExportHandler", "addAsset : " + resultType);
        // Each early-return case (no rights for SAVE_ASSET, no record or pictures, an upload
        // already pending, or skipping) runs onSuccess, not onError, so callers waiting on
        // completion still go on.
        if (!isAssetExportable(IExportManager.ExportResultType.SAVE_ASSET) || record == null
                || record.getPicList() == null || record.getPicList().isEmpty() || hasPendingUpload() || shouldSkipAddAsset()) {
            if (onSuccess != null) {
                onSuccess.run();
            }
            return;
        }

        ShareLogger.log("PhotoExportHandler", "addAsset 2 : " + resultType);
        // The callback is set on the record before the task is queued below, so a fast result
        // cannot arrive without a listener; it is also kept in mAssetUploadRequestListener.
        record.setUploadCallBack(this.mAssetUploadRequestListener = new RequestCallBack<AssetItem>() {
            @Override
            public void onSuccess(AssetItem asset) {
                ShareLogger.log("PhotoExportHandler", "addAsset 3 : " + resultType);
                // Both outcomes clear the stored listener and the record's callback first, so a
                // finished upload leaves no handler attached.
                mAssetUploadRequestListener = null;
                record.setUploadCallBack(null);
                // The file id is updated at most once: the flag is cleared on first use.
                if (mWaitUpdateAsset && asset != null) {
                    mWaitUpdateAsset = false;
                    updateFileId(asset.getFid());
                }
                if (asset != null) {
                    asset.setParentId(record.getParentId());
                }
                if (mHandlerConfig.getNavigator() != null) {
                    Logger2.checkNotNull(mViewModel);
                    ShareExportRecord shareRecord = ShareExportRecord.create(mHandlerConfig.getNavigator().getExportConfig(), mViewModel.getFileName().getValue());
                    ShareExportRecorder.getInstance().saveAssetRecord(shareRecord, asset);
                }
                if (onSuccess != null) {
                    onSuccess.run();
                }
                // A null asset is posted too, clearing the selection; the state is SUCCESS only
                // when the whole upload finished, and FAIL otherwise, a null asset included.
                mViewModel.getSelectedAsset().postValue(asset);
                if (asset != null && asset.isWholeUpload()) {
                    mViewModel.getAssetUploadState().postValue(ShareExportViewModel.AssetUploadState.SUCCESS);
                } else {
                    mViewModel.getAssetUploadState().postValue(ShareExportViewModel.AssetUploadState.FAIL);
                }
            }

            @Override
            public void onFailure(int type, String msg) {
                ShareLogger.log("PhotoExportHandler", "addAsset 4 : " + resultType);
                mAssetUploadRequestListener = null;
                record.setUploadCallBack(null);
                // A failure marks the state FAIL and runs onError; the selected asset is left
                // unchanged.
                mViewModel.getAssetUploadState().postValue(ShareExportViewModel.AssetUploadState.FAIL);
                if (onError != null) {
                    onError.run();
                }
            }
        });

        Logger2.checkNotNull(mViewModel);
        // The record takes the current file name just before it is queued, so a rename after this
        // point does not reach the upload.
        record.setFileName(mViewModel.getFileName().getValue());
        mViewModel.getIncreaseRecord().postValue(record);
        mViewModel.getAssetUploadState().postValue(ShareExportViewModel.AssetUploadState.UPLOADING);
        AssetIncreaseManager.getInstance().addAssetUploadTask(record);
    }

    protected void openShareWindow() {
        // setValue expects the main thread; ListFutureCallback posts before it calls here for that
        // reason.
        mViewModel.getExportPath().setValue(mHandlerConfig.getNavigator().getCoverPath());
        MessageBus.getInstance().sendWithData(MessageDef.MSG_CAMERA_OPEN_SHAREEXPORT_WINDOW_FOR_PHOTO, 0, 0, new Object[]{mViewModel, this});
    }

    protected void showShareDialog() {
        if (!cloudEnabled) {
            ExportResultDialog dialog = new ExportResultDialog(AppContextHolder.getContext());
            // Uses pendingExportTypes when they are set, or else the shared static list.
            List<IExportManager.ExportResultType> types = pendingExportTypes;
            if (types == null) {
                types = PhotoExportHandler.exportTypes;
            }
            dialog.setShareItems(types);
            dialog.setListener(this);
            String path = null;
            if (mHandlerConfig.getNavigator() != null && mHandlerConfig.getNavigator().getExportConfig().getFirstList() != null && !mHandlerConfig.getNavigator().getExportConfig().getFirstList().isEmpty()) {
                // The preview comes from the first entry of the first list, looked up in the
                // cache; only the two entry kinds below give a path, and any other leaves the
                // dialog without a preview.
                String uuid = mHandlerConfig.getNavigator().getExportConfig().getFirstList().get(0);
                CacheEntry2 entry = CacheManager.getInstance().getCache().get(uuid);
                if (entry instanceof CacheEntry2.CacheEntry) {
                    path = ((CacheEntry2.CacheEntry)entry).getPath();
                } else if (entry instanceof CacheEntry2.ImageCacheEntry) {
                    path = ((CacheEntry2.ImageCacheEntry)entry).getPath();
                }

                if(path != null)
                    dialog.setPreviewImage(BitmapFactory.decodeFile(path));
            }
            dialog.show();

        } else {
            // Export data is prepared before the futures are checked, so the share window opens
            // with current data.
            prepareExportData(mHandlerConfig.getNavigator().getExportConfig());
            ListenableFuture future = null;
            List<ListenableFuture<Object>> futures = mHandlerConfig.getNavigator().getFutures();
            if (futures != null && !futures.isEmpty()) {
                future = Futures.successfulAsList(futures);
            }
            // No futures, or all of them done, opens the window at once; otherwise a loading toast
            // shows and ListFutureCallback opens the window later.
            if (future == null || future.isDone()) {
                openShareWindow();
            } else {
                showLoadingToast(ResourceUtil.getString(R.string.DefaultPhotoExportHandler_ae0db216));
                future.addListener(new ListFutureCallback(PhotoExportHandler.this),
                        ExecutorHolder.getExecutor());
            }
        }
        // The stats run off the calling thread; any exception there, such as a missing navigator,
        // is swallowed.
        ThreadManager.execute(() -> {
            try {
                Boolean isVip = mViewModel.getVip().getValue();
                VisualResultStat.showShareTable(mBizName, mHandlerConfig.getScene(), mHandlerConfig.getNavigator().getExportConfig().getSecondList(), isVip == Boolean.TRUE, cloudEnabled);
            } catch (Exception e) {}
        });
    }

    public static void renameAsset(PhotoExportHandler handler, String newName) {
        if (TextUtils.isEmpty(newName)) {
            return;
        }
        // Free members only get the local name changed, without asking the server.
        if (handler.mViewModel.getMemberFree().getValue()) {
            handler.mViewModel.getFileName().postValue(newName);
            return;
        }

        AssetItem asset = handler.mViewModel.getSelectedAsset().getValue();
        // Without a selected asset nothing happens: no server call and no name change.
        if (asset != null) {
            handler.showLoadingToast(ResourceUtil.getString(R.string.DefaultPhotoExportHandler_30c00fdf));
            JSONObject params = new JSONObject();
            params.put("fid", asset.getFid());
            params.put("fileName", newName);
            // The new name reaches the view model only through onRenameResponse, and only when the
            // server answers code 0.
            ModAssetInfoApi.updateAssetInfo(params, response -> onRenameResponse(handler, newName, asset, response));
        }
    }

    public static void exportImages(PhotoExportHandler handler, ExportTaskData exportData) {
        List<Pair<String, String>> files = new ArrayList<>();
        // Numbering uses the pair's position in the list, so skipped entries leave gaps: with
        // pairs [a.webp, "", c.webp] and file name "Photo", the names are "Photo_1.jpg" and
        // "Photo_3.jpg"; a single pair gets "Photo.jpg".
        boolean needsSuffix = exportData.pairs.size() > 1;
        for (int i = 0; i < exportData.pairs.size(); i++) {
            // Entries with an empty path, or whose resolved file is missing, are left out without
            // any notice.
            if (TextUtils.isEmpty(exportData.pairs.get(i).first)) {
                continue;
            }
            String resolvedPath = CacheEntry2.resolve(exportData.pairs.get(i).first);
            if (!FileUtils2.isPathExists(resolvedPath)) {
                continue;
            }
            String extension = FileUtils2.getExtension(FileUtils2.getPathTail(resolvedPath), false);
            // JPEG and PNG files keep their own name; anything else is uploaded under a .jpg name
            if (extension != null && (TextUtils.equals("jpg", extension.toLowerCase())
                    || TextUtils.equals("jpeg", extension.toLowerCase())
                    || TextUtils.equals("png", extension.toLowerCase()))) {
                // A null display name keeps the file's own name.
                files.add(new Pair<>(resolvedPath, null));
            } else {
                String displayName = handler.mViewModel.getFileName().getValue() + (needsSuffix ? "_" + (i + 1) : "") + ".jpg";
                files.add(new Pair<>(resolvedPath, displayName));
            }
        }

        // Uploads even when every entry was skipped, in which case the list is empty; the results
        // come back to this handler.
        handler.mExportManager.getUploader().uploadItems(files, handler, CloudUploadConfig.fromBiz(handler.mBizName));
    }

    public static void handleFinishAction(PhotoExportHandler handler, Object signal) {
        // prepareExport runs first so the pending checks below see current data; the four cases
        // then match onHandleWay with hasShow false.
        handler.prepareExport();
        boolean hasCloudData = handler.hasPendingTasks();
        boolean hasAssetData = handler.needsSaveAsset(handler.getPendingData());
        if (hasAssetData && hasCloudData) {
            handler.confirmThenRun(true, true, () -> handler.exportCloudWithWay(false, null));
        } else if (hasCloudData) {
            handler.exportCloudWithWay(false, null);
        } else if (hasAssetData) {
            handler.confirmThenRun(true, true, () -> handler.exportLocalDefault());
        } else {
            handler.exportLocalDefault();
        }

        ThreadManager.post(2, () -> {
            Boolean isVip = handler.mViewModel.getVip().getValue();
            VisualResultStat.clickFinishMeltaBex(handler.mBizName, handler.mHandlerConfig.getScene(), isVip == Boolean.TRUE);
        });
        VisualResultStat.clickCheck(handler.mBizName, handler.mHandlerConfig.getScene());
    }

    public static void onRenameResponse(PhotoExportHandler handler, String newName, AssetItem asset, Response response) {
        // A null response only clears the loading, with no toast.
        if (response == null) {
            handler.dismissLoading();
            return;
        }
        switch (response.getResponseCode()) {
            // Codes 1201 and 3100 each have their own toast, and any other non-zero code the
            // general one; none of these change the name.
            case 1201:
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.DefaultPhotoExportHandler_e6a88e19), 0);
                break;
            case 3100:
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.DefaultPhotoExportHandler_6f927bf5), 0);
                break;
            case 0:
                // On success the record is saved under the old name as SAVE_ASSET, and then the
                // asset record under the new name.
                String oldFileName = handler.mViewModel.getFileName().getValue();
                ShareExportRecord record = ShareExportRecord.create(handler.mHandlerConfig.getNavigator().getExportConfig(), oldFileName);
                ShareExportRecorder.getInstance().saveRecord(record, IExportManager.ExportResultType.SAVE_ASSET);
                if (asset != null) {
                    record = ShareExportRecord.create(handler.mHandlerConfig.getNavigator().getExportConfig(), newName);
                    ShareExportRecorder.getInstance().saveAssetRecord(record, asset);
                }

                handler.recordRename(newName, asset.getFid());
                handler.mViewModel.getFileName().postValue(newName);
                // With this set, checkBeforeExport runs exports at once without waiting for
                // pending saves, and the static stats carry the new name.
                handler.mHasChangdFileName = true;
                VisualResultStat.hasChangedName = true;
                VisualResultStat.changedName = newName;
                handler.mTrace.putParam("has_change_name", "true");
                break;
            default:
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.DefaultPhotoExportHandler_c5bf8cd8), 0);
                break;
        }
        // Reached after every response code, so the loading from renameAsset is always cleared.
        handler.dismissLoading();
    }

    /** Reports the finished export of the handler's type as the share export result, with the images' urls. */
    static final class BookStatParams implements Runnable {
        private final PhotoExportHandler handler;

        BookStatParams(PhotoExportHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // File name and type are read when run, not when built, so a deferred report carries
            // their values at the time the asset upload ends.
            ShareStatInfo info = new ShareStatInfo();
            info.bizName = handler.mBizName;
            info.fileName = handler.mViewModel.getFileName().getValue();
            info.exportResultType = handler.currentExportType;
            ExportTaskData exportData = handler.mHandlerConfig.getNavigator().getExportConfig();
            VisualResultStat.reportShareExportResultAsync(info, exportData.getSecondList(), true, exportData.pairs.size());
        }
    }

    /**
     * Runs once the asset upload after a JPEG export has ended. When the long wait was shown, its
     * loading goes now and the stats are reported then.
     */
    static final class AttachmentComponent implements Runnable {
        private final boolean canWait;
        private final BookStatParams statParams;

        AttachmentComponent(boolean canWait, BookStatParams statParams) {
            this.canWait = canWait;
            this.statParams = statParams;
        }

        @Override
        public void run() {
            // When canWait is false there is nothing to do here, because onSuccess has already
            // reported the stats.
            if (canWait) {
                statParams.handler.dismissLoading();
                statParams.run();
            }
        }
    }

    /** The navigator's futures are done: on the main thread the loading goes and the share window opens. */
    static final class ListFutureCallback implements Runnable {
        private final PhotoExportHandler handler;

        ListFutureCallback(PhotoExportHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // The futures listener runs on ExecutorHolder's executor, so the work is posted
            // through ThreadManager before openShareWindow calls setValue.
            ThreadManager.post(2, () -> {
                handler.dismissLoading();
                handler.openShareWindow();
            });
        }
    }
}
