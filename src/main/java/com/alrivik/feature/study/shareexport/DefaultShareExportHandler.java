/*
 * Drives the share and export panel for one scanned document: it turns the user's choice of format
 * into a pay check, an export run and an upload of the pages as an asset, and it reacts to results
 * and errors. setHandlerConfig must come first, because it sets the config, the view model and the
 * export manager that every other method reads, and then it registers the view-model observers. A
 * pick goes through onShareExport, payOrRun, runExport and startExportTask, and ends in
 * afterExport, which may open the PDF preview and start the asset upload. Several after-save
 * tasks, and the flags they read on the view model, let an action that needs the saved asset wait
 * until the upload has delivered it.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.handler.ModAssetInfoApi;
import com.bririlin.scank.feature.asset.handler.QueryFixFolderApi;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.ProgressData;
import com.bririlin.scank.feature.asset.upload.RetryCommand;
import com.bririlin.scank.request.RequestCallBack;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.alrivik.feature.study.appComment.AppCommentManager;
import com.alrivik.feature.study.edit.export.CyleRioExportProvider;
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager;
import com.alrivik.feature.study.edit.pay.PayRequest;
import com.alrivik.feature.study.edit.pdfexport.PDFExportPreviewPresenter;
import com.alrivik.feature.study.edit.pdfexport.PdfExportParams;
import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewContext;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.feature.study.shareexport.record.ShareExportRecord;
import com.alrivik.feature.study.shareexport.record.ShareExportRecorder;
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ExportFormatTagConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiDocumentHandler;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import assetdata.AssetDataSource;
import assetstat.AssetStat;
import appcontext.AppContextHolder;
import logging.Logger2;
import bizutil.BizLabelUtil;
import cameraparams.CameraParamKeys;
import cmsconfig.ConfigRegistry;
import com.alrivik.ui.prodialog.ConfirmDialog;
import cover.CoverPath;
import executor.ExecutorHolder;
import export.ExportActionHandler;
import exportfile.ExportFileDialog;
import exportfile.ExportFileDialogListener;
import export.ExportTypeParser;
import app.exportui.ExportResultTypes;
import fileviewer.FileViewerParams;
import guide.GuideDialog;
import message.MessageBus;
import message.NotificationCenter;
import app.notification.PageEventIds;
import pageurl.PageUrlBuilder;
import trace.TraceInfo;
import tracetype.TraceType;
import uploadnotify.UploadProgressInfo;
import uploadnotify.UploadSuccessInfo;
import syneto.ShareDialogStat;
import syneto.ShareStatInfo;
import app.syneto.VisualResultStat;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class DefaultShareExportHandler extends AbsShareExportHandler<ExportTask, HandlerConfig> implements ExportCallback2, ExportActionHandler {

    /** The fixed asset folder of ID photos. */
    static final String ID_FOLDER_TYPE = "certificate";
    public static final String REQUEST_AUTONAME_API = "/api/photo/v1/suggest/name";

    /**
     * Handed as the PDF setting to the preview parameters that afterExport builds; this class
     * never assigns it.
     */
    protected PDFSettingConfig mPDFSettingConfig;

    /**
     * Sent to the pay request as its page type in payOrRun.
     */
    protected String mSharePageType;
    /**
     * Starts true; onShareExport overwrites it with the user's choice and copies it into the
     * export task's select-all flag.
     */
    protected boolean mPageSelectAll = true;
    protected boolean mAutoSave2Cloud;
    /**
     * The name used for the export itself, for the export and asset records and for renames;
     * showExportDialog fills it from the view model's file name, and the non-panel branch of
     * renameAsset sets it directly.
     */
    protected String mExportFileName;
    /**
     * Set when startExportTask begins an export; onExportResult hands it to waitForExport so the
     * wait is measured from that moment.
     */
    protected long mExportStartTime;
    protected String mLastConsumeAction;
    /**
     * Stat entry value, reported in the autosave stat and passed to the PDF preview and the
     * long-image preview.
     */
    protected String mEntry = "default";
    /**
     * Pair of what is produced (first, the result type such as PDF or SHARE_LINK) and where it
     * goes (second, such as CLOUD_DRIVE); onShareExport sets it, and onHandleWay treats null as no
     * format chosen yet.
     */
    protected Pair<IExportManager.ExportResultType, IExportManager.ExportType> mExportType;
    /**
     * Passed to every pay request as its free-share flag.
     */
    protected boolean mFreeShare = true;
    protected boolean mFreeExport = true;
    /**
     * Set when the PDF guide dialog is shown and passed as the auto-save flag of the next PDF
     * preview; afterExport clears it once that preview has been opened, so it applies to one
     * preview only.
     */
    protected boolean mGuideToPdfWater = false;

    /**
     * Remote config, read in showExportDialog, whose per-biz format list can replace the export
     * types offered to the user.
     */
    protected static final ConfigRegistry<ExportFormatsConfig> sExportFormatsConfig = new ConfigRegistry<>("cms_camera_export_formats_config", ExportFormatsConfig.class);
    /**
     * Remote config read by getPayGuideFeatureItem to decide whether an upsell guide follows a
     * JPEG export.
     */
    protected static final ConfigRegistry<ExportPayGuideConfig> sExportPayGuideConfig = new ConfigRegistry<>("cms_camera_export_pay_guide_config", ExportPayGuideConfig.class);

    /**
     * After-save task that carries out a direct jump; it returns true for every handle way except
     * PanelToHome and PanelToAsset, even when the item is null, and false for those two, while
     * every other task in this class returns false.
     */
    private final AbsShareExportHandler.AssetSavedTask mDirectJumpAssetTask = new AbsShareExportHandler.AssetSavedTask() {
        @Override
        public boolean onAssetSaved(AssetItem item) {
            if (getHandleWay() != AbsShareExportHandler.HandleWay.PanelToHome
                    && getHandleWay() != AbsShareExportHandler.HandleWay.PanelToAsset) {
                // Without a saved item nothing opens, but the task still reports true for the
                // non-panel ways.
                if (item != null) {
                    if (getHandleWay() == AbsShareExportHandler.HandleWay.JumpAsset) {
                        jumpToAsset(item, mExportFileName, 500L, true);
                    } else if (getHandleWay() == AbsShareExportHandler.HandleWay.JumpHome) {
                        jumpHome();
                    } else if (getHandleWay() == AbsShareExportHandler.HandleWay.JumpAssetPopWindow) {
                        jumpAssetPopWindow(item, mExportFileName);
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Completes a part-select request that waited for the asset: the flag is cleared before the
     * jump so that a later save does not jump a second time.
     */
    private final AbsShareExportHandler.AssetSavedTask mPartSelectTask = new AbsShareExportHandler.AssetSavedTask() {
        @Override
        public boolean onAssetSaved(AssetItem item) {
            boolean pending = mViewModel.getPendingPartSelect().getValue();
            ShareLogger.i("ShareExportHandler", "getLastSaveItem: " + pending);
            if (pending) {
                mViewModel.getPendingPartSelect().setValue(Boolean.FALSE);
                jumpToAsset(item, mExportFileName, 1000L, true);
            }
            return false;
        }
    };

    /**
     * Pairs with openAssetPage, which sets the share-enabled flag when no asset had been saved
     * yet; the flag is consumed here so that the detail page opens once, when the saved item
     * arrives.
     */
    private final AbsShareExportHandler.AssetSavedTask mOpenAssetDetailTask = new AbsShareExportHandler.AssetSavedTask() {
        @Override
        public boolean onAssetSaved(AssetItem item) {
            if (mViewModel.getShareEnabled().getValue()) {
                mViewModel.getShareEnabled().setValue(Boolean.FALSE);
                jumpToAsset(item, mExportFileName, 1000L, true);
            }
            return false;
        }
    };

    /**
     * Pairs with openAssetMovePageOrWait, which shows a loading toast and sets the export-enabled
     * flag when no asset is selected yet; the task hides that toast if it is still visible, clears
     * the flag and opens the page.
     */
    private final AbsShareExportHandler.AssetSavedTask mOpenAssetMoveTask = new AbsShareExportHandler.AssetSavedTask() {
        @Override
        public boolean onAssetSaved(AssetItem item) {
            if (mViewModel.getExportEnabled().getValue() == Boolean.TRUE) {
                if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
                    dismissLoading();
                }
                mViewModel.getExportEnabled().setValue(Boolean.FALSE);
                openMeetingRecordPage(item);
            }
            return false;
        }
    };

    /**
     * Applies a rename that renameAsset parked in the view model because no asset existed yet; the
     * parked text is cleared with postValue, so the clearing reaches observers asynchronously.
     */
    private final AbsShareExportHandler.AssetSavedTask mChangeNameTask = new AbsShareExportHandler.AssetSavedTask() {
        @Override
        public boolean onAssetSaved(AssetItem item) {
            if (!TextUtils.isEmpty(mViewModel.getRenameText().getValue())) {
                renameAsset(mViewModel.getRenameText().getValue());
                mViewModel.getRenameText().postValue(null);
            }
            return false;
        }
    };

    /**
     * Runs a tag change that waited for the save, through confirmThenRun with both flags false,
     * then clears the pending runnable.
     */
    private final AbsShareExportHandler.AssetSavedTask mModifyTagsTask = new AbsShareExportHandler.AssetSavedTask() {
        @Override
        public boolean onAssetSaved(AssetItem item) {
            if (mViewModel.getPendingModifyTags().getValue() != null) {
                confirmThenRun(false, false, mViewModel.getPendingModifyTags().getValue());
                mViewModel.getPendingModifyTags().postValue(null);
            }
            return false;
        }
    };

    /**
     * Per-export stat record; onShareExport resets it, startExportTask fills in the start time and
     * file name, and recordExportError fills in the error.
     */
    protected ShareStatInfo mStatInfo;

    /** Hears the export view's results for this handler; held here because the view keeps it weakly. */
    protected final ExportCallback mExportCallback = new HandlerExportCallback(this);

    /**
     * Resets the static stat fields on VisualResultStat, which belong to the class and not to one
     * handler, so that every new handler starts with no name change, auto-name state 0 and an
     * empty pay entry.
     */
    public DefaultShareExportHandler(String bizName, boolean autoCreateExportConfig) {
        super(bizName, autoCreateExportConfig);
        ShareStatInfo statInfo = new ShareStatInfo();
        statInfo.startTime = 0L;
        statInfo.errorCode = 0;
        mStatInfo = statInfo;
        statInfo.bizName = bizName;
        VisualResultStat.hasChangedName = false;
        VisualResultStat.autoNameState = 0;
        VisualResultStat.payEntry = "";
    }

    /**
     * Privacy mode also disables asset saving; addAssetTask and renameAsset both check this before
     * any upload or remote rename.
     */
    @Override
    protected boolean isAssetSaveDisabled() {
        return super.isAssetSaveDisabled() || mHandlerConfig.isPrivacyMode();
    }

    /**
     * Called by setHandlerConfig after the view model has been set; the after-save tasks are
     * appended in this order, after those the base class adds.
     */
    @Override
    protected void setupObservers() {
        super.setupObservers();
        // The trace records whether this export ran in privacy mode.
        mTrace.put("privacy_mode", String.valueOf(mHandlerConfig.isPrivacyMode()));
        mRunAfterSaveAssetTasks.add(mDirectJumpAssetTask);
        mRunAfterSaveAssetTasks.add(mChangeNameTask);
        mRunAfterSaveAssetTasks.add(mModifyTagsTask);
        mRunAfterSaveAssetTasks.add(mOpenAssetDetailTask);
        mRunAfterSaveAssetTasks.add(mOpenAssetMoveTask);
        mRunAfterSaveAssetTasks.add(mPartSelectTask);
        mViewModel.getFileName().observeForever(new AssetChangeObserver(this));
        // The export is reloaded unless the panel is VIP-only; privacy mode and opening from an
        // asset reload it even when it is VIP-only.
        if (!mViewModel.getVipOnly().getValue() || mHandlerConfig.isPrivacyMode() || mViewModel.isFromAsset()) {
            ThreadManager.schedule(new ReloadExportRunnable(this));
        }
        // Each view-model signal maps to one action: delete goes to the handle-way observer,
        // finish to startShareFlow, visible to the export-state observer, open to openAssetPage
        // and result to ResultObserver, which upload failures also trigger.
        mViewModel.getDeleteSignal().observeAction(new HandleWayObserver(this));
        mViewModel.getFinishSignal().observeAction(ignored -> startShareFlow());
        mViewModel.getVisibleSignal().observeAction(new ExportStateObserver(this));
        mViewModel.getOpenSignal().observeAction(ignored -> openAssetPage());
        mViewModel.getResultSignal().observeAction(new ResultObserver(this));
        // A rename signal opens the meeting-record page, or waits for the asset as
        // openAssetMovePageOrWait does, and then posts a refresh.
        mViewModel.getRenameSignal().observeAction(new Observer<Object>() {
            @Override
            public void onChanged(Object nil) {
                openAssetMovePageOrWait(DefaultShareExportHandler.this);
                ThreadManager.post(2, new RefreshRunnable(DefaultShareExportHandler.this));
            }
        });
        // The back signal opens the paper folder or the latest-page tab, as openPaperExportDir
        // decides.
        mViewModel.getBackSignal().observeAction(nil -> openPaperExportDir(this));
        // Retry signals go to RetryObserver.
        mViewModel.getRetrySignal().observeAction(new RetryObserver(this));
    }

    /**
     * Finishes the panel in one of four ways: with pending tasks and data that still needs saving
     * it confirms first and then shares; with tasks only it shares at once, and runShareAction
     * waits for the save; with a save needed only it confirms through ShareConfirmedRunnable; with
     * neither it completes at once with saved set to false.
     */
    private void startShareFlow() {
        super.prepareExport();
        boolean hasTasks = hasPendingTasks();
        boolean needsSave = needsSaveAsset(getPendingData());
        if (needsSave && hasTasks) {
            confirmThenRun(true, true, this::runShareAction);
        } else if (hasTasks) {
            runShareAction();
        } else if (needsSave) {
            confirmThenRun(true, true, new ShareConfirmedRunnable(this));
        } else {
            completeShare(false);
        }
        // The share stat is posted in all four cases, after the flow has been started.
        ThreadManager.post(2, new ShareStatRunnable(this));
    }

    @Override
    public void reportShareStat() {
        // Reports a change-name click with this biz and its stat params.
        VisualResultStat.clickChangeName(mBizName, mHandlerConfig.getStatParams());
    }

    /**
     * Marks the panel as saving, then opens the saved asset's detail page if one exists; otherwise
     * it shows a loading toast and sets the share-enabled flag, so that mOpenAssetDetailTask opens
     * the page once the upload delivers the asset.
     */
    private void openAssetPage() {
        mViewModel.getSaving().setValue(Boolean.TRUE);
        AssetItem item = mViewModel.getSelectedAsset().getValue();
        ShareLogger.i("ShareExportHandler", "openAssetPage: " + item);
        if (item != null) {
            openAssetDetail(item, mExportFileName, 0L);
        } else {
            showLoadingToast(ResourceUtil.getString(R.string.sk_loading___));
            mViewModel.getShareEnabled().setValue(Boolean.TRUE);
        }
        // The latest-page runnable is posted in both cases.
        ThreadManager.post(2, new OpenLatestPageRunnable(this));
    }

    /**
     * Opens the panel window; addAssetTask is told to wait (needWait true), and only when it
     * starts no upload and the panel was not opened from an asset is the asset of an earlier save
     * of this export selected instead.
     */
    private void showExportWindow(ExportParams params) {
        if (!addAssetTask(mHandlerConfig.getExportTask().getAssetRecord(), null, true) && !mViewModel.isFromAsset()) {
            setupAssetFolder(mHandlerConfig.getExportTask().getExportInfo());
        }
        // A cover path, when there is one, gives the panel its save name, share link and export
        // path.
        CoverPath coverPath = mHandlerConfig.getExportTask().getCoverPath();
        if (coverPath != null) {
            mViewModel.getSaveName().setValue(coverPath.getName());
            mViewModel.getShareLink().setValue(coverPath.getUrl());
            mViewModel.getExportPath().setValue(coverPath.getPath());
        }
        // The page count is stored as the tab index, and the LONG_JPEG check below reads it back.
        mViewModel.getTabIndex().setValue(mHandlerConfig.getExportTask().getPageCount());
        // More than 30 pages turns part export off: with 31 pages PART_EXPORT is removed, with 30
        // it stays.
        if (mHandlerConfig.getExportTask().getPageCount() > 30 && params.canPartExport()) {
            params.setPartExportEnabled(false);
            params.getExportTypes().remove(IExportManager.ExportResultType.PART_EXPORT);
        }
        // SAVE_ASSET is never offered in the panel window, because in panel mode the asset is
        // saved by the addAssetTask call above.
        params.getExportTypes().remove(IExportManager.ExportResultType.SAVE_ASSET);
        // A single page, or none, leaves no long image to combine, so LONG_JPEG is dropped.
        if (mViewModel.getTabIndex().getValue() <= 1) {
            params.getExportTypes().remove(IExportManager.ExportResultType.LONG_JPEG);
        }
        // onExportStart, a hook that is empty here, runs before the window opens, and the view
        // model is attached to the params so that the window shares it.
        onExportStart();
        params.setViewModel(mViewModel);
        // The window is opened through the message bus with the params and this handler as its
        // arguments, so the window can call this handler back.
        MessageBus.getInstance().sendMessageArgs(MessageDef.MSG_CAMERA_OPEN_SHAREEXPORT_WINDOW, 0, 0, new Object[]{params, this});
        // The autosave stat is sent off the current thread, only when an automatic save to assets
        // or to the cloud is on.
        if (mHandlerConfig.isAutoSaveAsset() || mHandlerConfig.isAutoSaveCloud()) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    VisualResultStat.showShareExportAutosave(mBizName, mEntry);
                }
            });
        }
    }

    /**
     * Shows the image-to-PDF guide; the water flag makes the next PDF preview auto-save, and the
     * stored show time feeds tryShowPayGuide's days check, which holds the guide back until that
     * many days have passed.
     */
    private void showExportPdfGuide() {
        GuideDialog dialog = new GuideDialog(AppContextHolder.getContext(), "导出PDF");
        dialog.setTitle(ResourceUtil.getString(R.string.DefaultShareExportHandler_0164aa3b));
        dialog.setMessage(ResourceUtil.getString(R.string.DefaultShareExportHandler_eabebd07));
        dialog.setImageUrl("http://files.scanapp.example/file/1684478271111_3775374501_2759_pdf.png");
        dialog.setOnClickListener(new GuideToPdfClickListener(this));
        dialog.show();
        VisualResultStat.showExportGuide(mBizName, mHandlerConfig.getStatParams(), "pdf");
        mGuideToPdfWater = true;
        ShareExportConstants.setGuideImgToPdfShowTime(System.currentTimeMillis());
    }

    /**
     * Shows the image-to-Word-form guide with a single button; unlike the PDF guide it sets no
     * auto-save flag, but its show time is stored for the same days check.
     */
    private void showExportWordGuide() {
        GuideDialog dialog = new GuideDialog(AppContextHolder.getContext(), "导出Word");
        dialog.setTitle(ResourceUtil.getString(R.string.DefaultShareExportHandler_70efe422));
        dialog.setImageUrl("http://files.scanapp.example/file/1684482912562_3627205311_1975_word.png");
        dialog.setSingleButton();
        dialog.setOnClickListener(new GuideToWordClickListener(this));
        dialog.show();
        VisualResultStat.showExportGuide(mBizName, mHandlerConfig.getStatParams(), "word");
        ShareExportConstants.setGuideImgToWordFormShowTime(System.currentTimeMillis());
    }

    /**
     * Opens the meeting-record page if the asset is already saved; otherwise it shows a loading
     * toast and sets the export-enabled flag, so that mOpenAssetMoveTask hides the toast and opens
     * the page after the save.
     */
    private static void openAssetMovePageOrWait(DefaultShareExportHandler _this) {
        AssetItem item = _this.mViewModel.getSelectedAsset().getValue();
        ShareLogger.i("ShareExportHandler", "openAssetMovePageOrWait: " + item);
        if (item != null) {
            _this.openMeetingRecordPage(item);
        } else {
            _this.showLoadingToast(ResourceUtil.getString(R.string.sk_loading___));
            _this.mViewModel.getExportEnabled().setValue(Boolean.TRUE);
        }
    }

    /**
     * 增量存素材
     */
    void startAssetUpload(AssetIncreaseTaskRecord record, boolean isPdf, boolean isWord, boolean onlySaveAsset) {
        // The upload callback is installed before the record goes to the manager, so no result can
        // arrive without a listener; the record takes the panel's current file name, and its state
        // is posted as UPLOADING before the task is queued.
        setupUploadCallback(record, isPdf, isWord, onlySaveAsset);
        ShareLogger.i("ShareExportHandler", "add asset : " + mViewModel.getFileName().getValue());
        record.setFileName(mViewModel.getFileName().getValue());
        mViewModel.getIncreaseRecord().postValue(record);
        //记录上传状态
        mViewModel.getAssetUploadState().postValue(ShareExportViewModel.AssetUploadState.UPLOADING);
        AssetIncreaseManager.getInstance().addAssetUploadTask(record);
    }

    /**
     * A callback is installed only when the record has none, so a second call for the same record
     * keeps the first callback and the isPdf, isWord and onlySaveAsset values it captured; the
     * progress listener, by contrast, is set again on each call that saves only the asset.
     */
    private void setupUploadCallback(AssetIncreaseTaskRecord record, boolean isPdf, boolean isWord, boolean onlySaveAsset) {
        if (record.getUploadCallBack() == null) {
            record.setUploadCallBack(mAssetUploadRequestListener = new RequestCallBack() {
                @Override
                public void onSuccess(Object result) {
                    // The result is cast to an asset item and may be null; each step below checks
                    // for null where it uses the item.
                    AssetItem item = (AssetItem) result;
                    // Clearing both references makes the callback fire once per upload and lets a
                    // later setup install a fresh one.
                    mAssetUploadRequestListener = null;
                    record.setUploadCallBack(null);
                    // When a rename arrived during the upload, the flag makes the new asset take
                    // the export's current name as soon as its fid is known.
                    if (mWaitUpdateAsset) {
                        mWaitUpdateAsset = false;
                        updateAsset(item != null ? item.getFid() : null);
                    }
                    if (item != null) {
                        // The saved item takes the parent folder recorded on the task, for example
                        // the meeting folder that addAssetTask forced.
                        item.setParentId(record.getParentId());
                    }
                    // PDF and Word or Excel uploads show a toast that links to the export preview
                    // page.
                    if (isPdf || isWord) {
                        JSApiDocumentHandler.showUploadToast("\u5df2\u4e3a\u60a8\u52a0\u5bc6\u4e0a\u4f20\u6587\u6863\u76d2/\u6700\u8fd1\u626b\u63cf",
                                "\u53bb\u67e5\u770b", PageUrlBuilder.build("export_preview", false, true), "export_preview",
                                10000);
                    }
                    // A save-only upload announces its success with the task id, fid, file name
                    // and product, so that listeners outside this panel can update.
                    if (onlySaveAsset && item != null) {
                        UploadSuccessInfo info = new UploadSuccessInfo();
                        info.taskId = item.getTaskId();
                        info.fid = item.getFid();
                        info.fileName = item.getFileName();
                        info.product = record.getProduct();
                        NotificationCenter.getInstance().post(NotificationDef.N_ASSET_UPLOAD_SUCCESS, 0, 0, info);
                    }
                    // Recording which asset this export produced lets setupAssetFolder and
                    // addAssetTask find it again later by export info and name.
                    if (mHandlerConfig.getExportTask() != null) {
                        ShareExportRecord exportRecord = ShareExportRecord.create(mHandlerConfig.getExportTask().getExportInfo(), mExportFileName);
                        ShareExportRecorder.getInstance().saveAssetRecord(exportRecord, item);
                    }
                    ShareLogger.i("ShareExportHandler", "add asset onSuccess: " + mExportFileName);
                    // Publishing the saved item is what isSaveReady, moveAssetToFolder and the
                    // open-page paths wait for.
                    mViewModel.getSelectedAsset().postValue(item);
                    // Only a whole upload counts as SUCCESS; a partial upload or a null item is
                    // posted as FAIL, although the item, when present, is still published above.
                    if (item != null && item.isWholeUpload()) {
                        mViewModel.getAssetUploadState().postValue(ShareExportViewModel.AssetUploadState.SUCCESS);
                    } else {
                        mViewModel.getAssetUploadState().postValue(ShareExportViewModel.AssetUploadState.FAIL);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    mAssetUploadRequestListener = null;
                    record.setUploadCallBack(null);
                    if (onlySaveAsset) {
                        NotificationCenter.getInstance().post(NotificationDef.N_ASSET_UPLOAD_FAILED, 0, 0, null);
                    }
                    ShareLogger.i("ShareExportHandler", "add asset onFailed: " + mExportFileName + " " + errorCode + "  " + errorMessage);
                    mViewModel.getResultSignal().emit(null);
                    mViewModel.getAssetUploadState().postValue(ShareExportViewModel.AssetUploadState.FAIL);
                }
            });
        }
        // Progress is broadcast only for save-only uploads; once the uploaded size equals the
        // total (say 5 of 5) the listener removes itself, so nothing more is broadcast.
        if (onlySaveAsset) {
            record.setProgressData(new ValueCallback2() {
                @Override
                public void onReceiveValue(Object value) {
                    ProgressData data = (ProgressData) value;
                    if (data != null) {
                        UploadProgressInfo info = new UploadProgressInfo();
                        info.uploadSize = data.getUploadSize();
                        info.total = data.getTotal();
                        NotificationCenter.getInstance().post(NotificationDef.N_ASSET_UPLOAD_PROGRESS, 0, 0, info);
                        if (data.getUploadSize() == data.getTotal()) {
                            record.setProgressData(null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the latest-files page on the meeting_record tab twice: through the native open-asset
     * handler and through a global event to the Flutter views with the same tab.
     */
    private void openMeetingRecordPage(AssetItem item) {
        ConfigRegistry<ExportFormatTagConfig> formatTagConfig = ShareExportConstants.exportFormatTagConfig;
        MessageBus.getInstance().sendEvent(PageEventIds.OPEN_LATEST_PAGE);
        mOpenAssetHandler.openByTab("meeting_record");
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("tabSource", "meeting_record");
        FlutterViewManager.getInstance().dispatchEventSafely("UCEVT_Global_OpenLatestPage", paramsObj.toJSONString());
    }

    /**
     * Runs once the export's futures have completed; with guide set it opens the PDF preview, and
     * outside privacy and panel mode it starts the asset upload with the chosen result type.
     */
    private void afterExport(boolean guide) {
        if (guide) {
            // The first list of the export info holds the page image paths, and its size becomes
            // the preview title, so 4 pages give the title "4".
            List<String> paths = mHandlerConfig.getExportTask().getExportInfo().getFirstList();
            AssetIncreaseTaskRecord taskRecord = mViewModel.getIncreaseRecord().getValue();
            AssetItem assetItem = mViewModel.getSelectedAsset().getValue();
            // The saved asset's fid and the upload record's local fid are handed to the preview,
            // and each stays null when no asset or record exists yet.
            String folderId = assetItem != null ? assetItem.getFid() : null;
            String localFid = taskRecord != null ? taskRecord.getLocalFid() : null;
            // Fast mode is on when the export goes to the cloud drive, alone or together with
            // local output, outside privacy mode.
            PdfExportParams params = new PdfExportParams(mExportFileName)
                    .setFromCamera(mHandlerConfig.isPrivacyMode())
                    .addImagePaths(paths)
                    .setCallbackRef(new WeakReference<>(mExportCallback))
                    .setViewRef(new WeakReference<>(mExportManager))
                    .setSourcePath("")
                    .setTitle(String.valueOf(paths.size()))
                    .setSourceType(mBizName)
                    .setPdfSetting(mPDFSettingConfig)
                    .setSettingListener(new PdfSettingListener(this))
                    .setFastMode((mExportType.second == IExportManager.ExportType.CLOUD_DRIVE
                            || mExportType.second == IExportManager.ExportType.LOCAL_AND_CLOUD_DRIVE) && !mHandlerConfig.isPrivacyMode())
                    .setAutoSave(mGuideToPdfWater)
                    .putConfig(CameraParamKeys.ENTRY, mEntry)
                    .setExportTag(mHandlerConfig.source)
                    .setSigned(true)
                    .setOutputDir(localFid)
                    .setOutputName(folderId)
                    .setExportOptions(new TraceInfo(TraceType.CAMERA, "camera_shareexport_trace", "shareExport"));
            // The quality is passed only when the view model holds a value.
            if (mViewModel.getQuality() != null && mViewModel.getQuality().getValue() != null) {
                params.setQuality(mViewModel.getQuality().getValue());
            }
            // The preview gets a share listener only for users who are not member-free, outside
            // privacy mode and when PDF sharing is enabled for this biz; the listener carries the
            // live data for the asset and the upload status, so it can follow an upload that is
            // still running.
            if (mViewModel.getMemberFree().getValue() != Boolean.TRUE && !mHandlerConfig.isPrivacyMode() && ShareLinkConfig.isEnablePdfShare(mBizName)) {
                ShareStatus status = new ShareStatus();
                status.bizName = mBizName;
                status.fileName = mViewModel.getFileName().getValue();
                status.docType = "pdf";
                status.tags = mViewModel.getTableTags().getValue();
                status.assetItem = mViewModel.getSelectedAsset();
                status.uploadStatus = mViewModel.getUploadStatus();
                status.source = "pdf";
                status.paths = paths;
                try {
                    status.entry = mHandlerConfig.getStatParams().get("entry");
                } catch (Exception e) {
                }
                status.bindRecord(mViewModel.getIncreaseRecord().getValue());
                params.setShareListener(status);
            }
            // recordAssetCount is empty in this class and receives the number of pages exported.
            recordAssetCount(paths.size());
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PDF_EXPORT_PREVIEW, 0, 0, params);
            dismissLoading();
            mGuideToPdfWater = false;
        }
        // Panel mode needs no upload here, because showExportWindow already started one with
        // needWait set.
        if (!mHandlerConfig.isPrivacyMode() && !mHandlerConfig.isPanelMode()) {
            addAssetTask(mHandlerConfig.getExportTask().getAssetRecord(), mExportType.first, false);
        }
        // A save-only export has no preview or export screen to close its loading, so it is
        // dismissed here.
        if (mExportType.first == IExportManager.ExportResultType.SAVE_ASSET) {
            dismissLoading();
        }
    }

    /**
     * Returns true only when it has run the guide. It runs it when a feature item exists, its days
     * value is positive, more than that many days have passed since the last show, and either no
     * keywords are set or a tag text occurs in the keywords string; with days 3 the window is
     * 3×86,400,000 = 259,200,000 ms, so a guide shown two days ago stays hidden.
     */
    private boolean tryShowPayGuide(ExportPayGuideConfig.ExportPayGuideConfigFeatureItem featureItem, long action, @NonNull Runnable wrapRunnable) {
        if (featureItem == null) {
            return false;
        }
        int supportDays = featureItem.days;
        if (supportDays <= 0) {
            return false;
        }
        if (System.currentTimeMillis() - action <= supportDays * 24 * 60 * 60 * 1000L) {
            return false;
        }
        String keywords = featureItem.getKeywords();
        List<ShareExportViewModel.TagItem> tags = mViewModel.getTableTags().getValue();
        if (TextUtils.isEmpty(keywords)) {
            wrapRunnable.run();
            return true;
        }
        // Matching is by substring of the whole keyword string, so the tag "receipt" matches the
        // keywords "invoice;receipt".
        if (tags != null) {
            for (ShareExportViewModel.TagItem tag : tags) {
                if (keywords.contains(tag.text)) {
                    wrapRunnable.run();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds this biz's pay-guide entry for one feature. Only the first config object is read, and
     * within it only the first item whose biz list contains the name followed by ";", so
     * "scan;paper;" matches the biz "paper"; that item's first feature that matches is returned,
     * otherwise null.
     */
    private ExportPayGuideConfig.ExportPayGuideConfigFeatureItem getPayGuideFeatureItem(ExportPayGuideConfig.Feature feature) {
        CMSData configCMSData = sExportPayGuideConfig.getData();
        if (configCMSData == null) {
            return null;
        }
        List bizDataList = configCMSData.getBizDataList();
        if (bizDataList == null || bizDataList.isEmpty() || bizDataList.get(0) == null) {
            return null;
        }
        List<ExportPayGuideConfig.ExportPayGuideConfigItem> itemList = ((ExportPayGuideConfig) bizDataList.get(0)).getList();
        if (itemList != null) {
            int itemLen = itemList.size();
            for (int i = 0; i < itemLen; ++i) {
                ExportPayGuideConfig.ExportPayGuideConfigItem item = itemList.get(i);
                if (!TextUtils.isEmpty(item.bizName) && item.bizName.contains(mBizName + ";")) {
                    List<ExportPayGuideConfig.ExportPayGuideConfigFeatureItem> featureItemList = item.getFeatureItems();
                    if (featureItemList != null) {
                        int featLen = featureItemList.size();
                        for (int j = 0; j < featLen; ++j) {
                            ExportPayGuideConfig.ExportPayGuideConfigFeatureItem featureItem = featureItemList.get(j);
                            if (featureItem != null && feature.is(featureItem.feature)) {
                                return featureItem;
                            }
                        }
                        return null;
                    }
                    // The loop stops at the first matching biz item even when it has no feature
                    // list, so later items for the same biz are never consulted.
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Offers to open or to download finished files; with no paths it shows nothing.
     */
    public static void showExportFileViewer(String bizName, String[] filePaths, Map<String, String> params) {
        if (filePaths == null || filePaths.length == 0) {
            return;
        }
        ExportFileDialog dialog = new ExportFileDialog(AppContextHolder.getContext());
        dialog.setListener(new ExportFileDialogListener() {
            @Override
            public void onOpenDocument() {
                // Opening uses only the first path and the saved toolbar-style setting, with 2 as
                // the default.
                int openType = SettingFlags.getInt("office_toolbar_style", 2);
                JSApiDocumentHandler.openDocument(filePaths[0], bizName, openType, "camera_export_doc", false);
                ShareDialogStat.reportDownloadClick(bizName, params);
            }

            @Override
            public void onDownload() {
                // Download hands all paths to the file viewer, and the caller's stat params are
                // added after the fixed keys, so they replace any key with the same name.
                FileViewerParams openParams = new FileViewerParams(ExportRouteConfig.getContext());
                openParams.setFiles(Arrays.asList(filePaths));
                openParams.put("page_entry", "download_toast");
                openParams.put("route", ExportRouteConfig.isNewRoute() ? "1" : "0");
                openParams.put("camera_member", String.valueOf(MemberManager.getInstance().getLevel()));
                openParams.putAll(params);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_EXPORT_FILE_VIWER, 0, 0, openParams);
                ShareDialogStat.reportDownloadFail(bizName, params);
            }
        });
        // The dialog stays up longer when the export was started from a web page.
        dialog.setLongDisplay(ExportRouteConfig.isFromWeb());
        ShareDialogStat.reportDialogShow(bizName, params);
        dialog.show();
    }

    /**
     * Static confirm dialog whose clicks ExportDialogClickListener handles with the biz, the stat
     * params and the optional callback; onExportResult passes null as the callback. Touching
     * outside closes it.
     */
    public static void showExportConfirmDialog(String bizName, String[] filePaths, Map<String, String> params, ValueCallback2<Boolean> callback2) {
        ConfirmDialog confirmDialog = new ConfirmDialog(AppContextHolder.getContext());
        confirmDialog.setTitle(ResourceUtil.getString(R.string.DefaultShareExportHandler_eb46be7d));
        confirmDialog.setMessage(ResourceUtil.getString(R.string.DefaultShareExportHandler_991f9179));
        confirmDialog.setStyle(3);
        confirmDialog.setDialogType(1879048193);
        confirmDialog.setButtons(ResourceUtil.getString(R.string.DefaultShareExportHandler_df16f4a6), ResourceUtil.getString(R.string.DefaultShareExportHandler_99f80c19));
        confirmDialog.setOnClickListener(new ExportDialogClickListener(bizName, params, callback2));
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
        ShareDialogStat.reportConfirmShow(bizName, params);
    }

    @Override
    public void onShareExport(boolean autoSave2Cloud, boolean pageSelectAll, Pair<IExportManager.ExportResultType, IExportManager.ExportType> exportType) {
        ShareLogger.i("ShareExportHandler", "onShareExport");
        mStatInfo.reset();
        recordExportClick(exportType.first);
        // Word and Excel outputs are limited to 500 pages: with 501 pages a toast shows the limit
        // and the method returns before mExportType and the other fields change.
        if ((exportType.first == IExportManager.ExportResultType.WORD_FORM || exportType.first == IExportManager.ExportResultType.WORD_FORM_DIRECT
                || exportType.first == IExportManager.ExportResultType.WORD_FORM_DIRECT2 || exportType.first == IExportManager.ExportResultType.WORD
                || exportType.first == IExportManager.ExportResultType.EXCEL || exportType.first == IExportManager.ExportResultType.EXCEL_FORM
                || exportType.first == IExportManager.ExportResultType.EXCEL_FORM_DIRECT || exportType.first == IExportManager.ExportResultType.DOWNLOAD_WORD
                || exportType.first == IExportManager.ExportResultType.SHARE_WORD || exportType.first == IExportManager.ExportResultType.DOWNLOAD_EXCEL
                || exportType.first == IExportManager.ExportResultType.SHARE_EXCEL)) {
            if (mHandlerConfig.getExportTask() != null && mHandlerConfig.getExportTask().getPageCount() > 500) {
                dismissLoading();
                ToastManager.getInstance().showToast(String.format(ResourceUtil.getString(R.string.DefaultShareExportHandler_f8c922b8), 500), 1);
                return;
            }
        }
        // The choice is stored before payOrRun, whose pay tip and the later export steps read
        // mExportType.
        this.mAutoSave2Cloud = autoSave2Cloud;
        this.mPageSelectAll = pageSelectAll;
        this.mExportType = exportType;
        if (mHandlerConfig.getExportTask() != null) {
            mHandlerConfig.getExportTask().setSelectAll(pageSelectAll);
        }
        mStatInfo.exportResultType = exportType.first;
        payOrRun(exportType.first, () -> runExport(this));
        // The asset refresh is posted right after the pay flow starts, whatever the pay outcome.
        scheduleAssetRefresh();
    }

    protected void recordAssetCount(int assetSize) {
    }

    /**
     * Shows the loading text for the chosen type, then starts the export. Long images get their
     * own text; PC, share-link, PC-asset and the two PDF-bind types show none, and every other
     * type shows the export text.
     */
    private static void runExport(DefaultShareExportHandler _this) {
        Logger2.checkNotNull(_this.mHandlerConfig.getExportTask());
        if (_this.mExportType.first == IExportManager.ExportResultType.LONG_JPEG) {
            _this.showLoadingToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_ff6289d5));
        } else if (_this.mExportType.first != IExportManager.ExportResultType.PC
                && _this.mExportType.first != IExportManager.ExportResultType.SHARE_LINK
                && _this.mExportType.first != IExportManager.ExportResultType.PC_ASSET
                && _this.mExportType.first != IExportManager.ExportResultType.STANDARD_PDF_BIND
                && _this.mExportType.first != IExportManager.ExportResultType.ORIGIN_PIC_PDF_BIND) {
            _this.showLoadingToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_2f94a692));
        }
        _this.startExportTask();
    }

    @Override
    public void onExportDismiss() {
    }

    @Override
    public void onExportResult(String[] pathList, ExportCallback.ExportResult exportResult) {
        recordExportStart();
        onExportTypeStat(mExportType.first);
        mTrace.finishWithResult(true, 0, "");
        if (mExportType.second == IExportManager.ExportType.CLOUD_DRIVE) {
            dismissLoading();
            return;
        }
        // A downloaded or shared PDF is recorded against this export and its name.
        if (mExportType.first == IExportManager.ExportResultType.DOWNLOAD_PDF
                || mExportType.first == IExportManager.ExportResultType.SHARE_PDF) {
            markPdfDownloaded();
        }
        // Any type except print, copy text and the share types marks the data as saved to the
        // cloud, but only when the cloud-drive box is checked.
        if (mExportType.first != IExportManager.ExportResultType.PRINT
                && mExportType.first != IExportManager.ExportResultType.COPY_TEXT
                && !ExportResultTypes.isShareType(mExportType.first)
                && mViewModel.getCloudDriveChecked().getValue()) {
            mHasSaveToCloud = true;
        }
        // A long image opens its preview with the first path and ends the handling here; an empty
        // first path falls through to the checks below.
        if (mExportType.first == IExportManager.ExportResultType.LONG_JPEG
                && pathList != null && pathList.length > 0 && !TextUtils.isEmpty(pathList[0])) {
            LongImagePreviewContext context = new LongImagePreviewContext().setImagePath(pathList[0]).setFileName(mExportFileName)
                    .setSource("asset_combine_pic").setEntry(mEntry).setBtnType(LongImagePreviewContext.BtnType.LOCAL)
                    .setReferrer("share_table");
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_COMBINE_IMAGE_PREVIEW, 0, 1, context);
            dismissLoading();
            return;
        }
        // A share link is the first path and is shown in the panel by handleShareLink.
        if (mExportType.first == IExportManager.ExportResultType.SHARE_LINK
                && pathList != null && pathList.length > 0) {
            handleShareLink(pathList[0], exportResult);
            return;
        }
        // After a JPEG export, non-VIP users see at most one guide: the image-to-PDF guide first,
        // and the Word-form guide only when the PDF guide did not show.
        if (mExportType.first == IExportManager.ExportResultType.JPEG && !MemberManager.getInstance().isVip()) {
            if (!tryShowPayGuide(getPayGuideFeatureItem(ExportPayGuideConfig.Feature.Img2Pdf), ShareExportConstants.getGuideImgToPdfShowTime(), this::showExportPdfGuide)) {
                tryShowPayGuide(getPayGuideFeatureItem(ExportPayGuideConfig.Feature.Img2Wordform), ShareExportConstants.getGuideImgToWordFormShowTime(), this::showExportWordGuide);
            }
        }
        if (mExportType.first == IExportManager.ExportResultType.PDF || mExportType.first == IExportManager.ExportResultType.PDF_TEXT
                || mExportType.first == IExportManager.ExportResultType.JPEG || mExportType.first == IExportManager.ExportResultType.WORD
                || mExportType.first == IExportManager.ExportResultType.WORD_FORM || mExportType.first == IExportManager.ExportResultType.WORD_FORM_GUIDE
                || mExportType.first == IExportManager.ExportResultType.WORD_FORM_DIRECT
                || mExportType.first == IExportManager.ExportResultType.WORD_FORM_DIRECT2
                || mExportType.first == IExportManager.ExportResultType.SHARE_WORD
                || mExportType.first == IExportManager.ExportResultType.DOWNLOAD_WORD
                || mExportType.first == IExportManager.ExportResultType.EXCEL
                || mExportType.first == IExportManager.ExportResultType.EXCEL_FORM
                || mExportType.first == IExportManager.ExportResultType.EXCEL_FORM_DIRECT
                || mExportType.first == IExportManager.ExportResultType.EXCEL_FILE_DIRECT
                || mExportType.first == IExportManager.ExportResultType.SHARE_EXCEL
                || mExportType.first == IExportManager.ExportResultType.DOWNLOAD_EXCEL
                || mExportType.first == IExportManager.ExportResultType.SHARE_PDF
                || mExportType.first == IExportManager.ExportResultType.DOWNLOAD_PDF
                || ExportResultTypes.isShareType(mExportType.first)) {
            // Every document, image and share type in this list may trigger the app-comment
            // prompt.
            AppCommentManager.getInstance().triggerComment("camera_shareexport");
        }
        // Download types and the standard PDF offer to open or download the files.
        if (mExportType.first == IExportManager.ExportResultType.DOWNLOAD_WORD
                || mExportType.first == IExportManager.ExportResultType.DOWNLOAD_EXCEL
                || mExportType.first == IExportManager.ExportResultType.DOWNLOAD_PDF
                || mExportType.first == IExportManager.ExportResultType.STANDARD_PDF) {
            showExportFileViewer(mBizName, pathList, mHandlerConfig.getStatParams());
        }
        if (exportResult != null) {
            if (exportResult.openDialog == ExportCallback.OpenDialog.GALLERY) {
                if (mViewModel.getMemberFree().getValue() != Boolean.TRUE && !mHandlerConfig.isPrivacyMode() && ShareLinkConfig.isEnableImageShare(mBizName)) {
                    ShareStatus status = new ShareStatus();
                    status.bizName = mBizName;
                    status.fileName = mViewModel.getFileName().getValue();
                    status.exportPath = mViewModel.getExportPath().getValue();
                    status.docType = "image";
                    status.source = "img";
                    try {
                        status.entry = mHandlerConfig.getStatParams().get("entry");
                    } catch (Exception e) {
                    }
                    status.assetItem = mViewModel.getSelectedAsset();
                    status.tags = mViewModel.getTableTags().getValue();
                    status.bindRecord(mViewModel.getIncreaseRecord().getValue());
                    status.paths = mHandlerConfig.getExportTask().getExportInfo().getFirstList();
                    AssetItem item = mViewModel.getSelectedAsset().getValue();
                    // The share status is posted to the view model only while no saved asset with
                    // a fid exists; the image share opens either way.
                    if (item == null || TextUtils.isEmpty(item.getFid())) {
                        mViewModel.getUploadStatus().postValue(status);
                    }
                    showImageShare(status);
                } else {
                    // Without image sharing the confirm dialog appears, with no callback.
                    showExportConfirmDialog(mBizName, pathList, mHandlerConfig.getStatParams(), null);
                }
            }
            // A share target gets only the first file path and its title.
            if (exportResult.hasShareTarget && exportResult.filePaths != null && exportResult.filePaths.length > 0) {
                ShareState state = new ShareState();
                state.filePath = exportResult.filePaths[0];
                state.title = exportResult.fileTitle;
                openShareTarget(state, null);
            }
        }
        // The loading closes now when the result says it is finished or not kept open; otherwise
        // waitForExport waits from the stored start time.
        if (exportResult != null && (exportResult.finishFlag || !exportResult.keepOpen)) {
            dismissLoading();
            return;
        }
        waitForExport(mExportStartTime, new WaitExportRunnable(this));
    }

    /**
     * The back action. For a paper export provider whose source index is not 3 it opens that
     * paper's folder page with its folder path; for any other task it opens the examination_paper
     * tab of the latest page.
     */
    private static void openPaperExportDir(DefaultShareExportHandler _this) {
        CyleRioExportProvider exportProvider;
        if (_this.mHandlerConfig.getExportTask() instanceof CyleRioExportProvider
                && (exportProvider = (CyleRioExportProvider) _this.mHandlerConfig.getExportTask()).getSourceIndex() != 3) {
            String folderId = exportProvider.getParentId();
            String folderName = exportProvider.getFolderName();
            int sourceType = exportProvider.getSourceIndex();
            // The folder path runs from the root to the source: the fixed question_paper folder
            // goes first as the root page, then the source folder.
            JSONArray dirLevelList = new JSONArray();
            if (sourceType != 3) {
                JSONObject homeDir = new JSONObject();
                homeDir.put("fid", QueryFixFolderApi.INSTANCE.getFolderFid("question_paper"));
                homeDir.put("fileName", ResourceUtil.getString(R.string.CyleRioShareExportHandler_50f14c89));
                homeDir.put("folderType", 3);
                homeDir.put("isRootPage", true);
                dirLevelList.add(homeDir);
            }
            JSONObject sourceDir = new JSONObject();
            sourceDir.put("fid", folderId);
            sourceDir.put("fileName", folderName);
            sourceDir.put("folderType", sourceType);
            // The source folder is marked as the root only when its type is 3.
            sourceDir.put("isRootPage", sourceType == 3);
            dirLevelList.add(sourceDir);
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("fid", folderId);
            paramsObj.put("fileName", folderName);
            paramsObj.put("isGridView", false);
            paramsObj.put("isMove", false);
            paramsObj.put("isCopy", false);
            paramsObj.put("isFromEdit", false);
            paramsObj.put("folderType", sourceType);
            paramsObj.put("tabSource", "examination_paper");
            paramsObj.put("scan_king_tab", "home");
            paramsObj.put("from_export", "0");
            paramsObj.put("entry", "scans_paper");
            paramsObj.put("source", "assets_screen_paper");
            paramsObj.put("dirLevelList", dirLevelList.toJSONString());
            JSONObject windowMode = new JSONObject();
            JSONObject flutterViewMode = new JSONObject();
            flutterViewMode.put("immerse", true);
            paramsObj.put("window_mode", windowMode);
            paramsObj.put("flutter_view_mode", flutterViewMode);
            // The page parameters go as encoded JSON in the qk_params parameter of the Flutter
            // page address, and OpenPaperDirRunnable is posted with a delay of 500.
            String url = URLUtil.addParam("https://www.scanapp.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=sub_file_dir",
                    "qk_params", URLEncoder.encode(paramsObj.toJSONString()), true);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, url);
            ThreadManager.postDelayed(2, new OpenPaperDirRunnable(), 500L);
        } else {
            ConfigRegistry<ExportFormatTagConfig> formatTagConfig = ShareExportConstants.exportFormatTagConfig;
            MessageBus.getInstance().sendEvent(PageEventIds.OPEN_LATEST_PAGE);
            _this.mOpenAssetHandler.openByTab("examination_paper");
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("tabSource", "examination_paper");
            FlutterViewManager.getInstance().dispatchEventSafely("UCEVT_Global_OpenLatestPage", paramsObj.toJSONString());
        }
        // The entry report is posted for both branches.
        ThreadManager.post(2, new ReportEntryRunnable(_this));
    }

    @Override
    protected void onHandleWay(boolean panel, AbsShareExportHandler.HandleWay handleWay, boolean isUserAction) {
        super.onHandleWay(panel, handleWay, isUserAction);
        boolean application = false;
        if (panel) {
            if (mViewModel.getMemberFree().getValue() && mExportType == null) {
                ProDialog2 confirmDialog = new ProDialog2(AppContextHolder.getContext(), false, false);
                confirmDialog.setTitle(ResourceUtil.getString(R.string.DefaultShareExportHandler_51488f44));
                confirmDialog.setMessage(ResourceUtil.getString(R.string.DefaultShareExportHandler_aaf145a1));
                confirmDialog.setButtons(ResourceUtil.getString(R.string.DefaultShareExportHandler_200be69d), ResourceUtil.getString(R.string.DefaultShareExportHandler_7b51b169));
                confirmDialog.setOnClickListener(new ProUpgradeClickListener());
                confirmDialog.show();
                application = true;
            }
        }
        // Otherwise the same four cases as startShareFlow; when there are no tasks and no save,
        // panel mode opens the chosen page and non-panel mode just finishes.
        if (!application) {
            boolean hasTasks = hasPendingTasks();
            boolean needsSave = needsSaveAsset(getPendingData());
            if (hasTasks && needsSave) {
                confirmThenRun(true, true, () -> handlePickIfNeed(panel, handleWay));
            } else if (hasTasks) {
                handlePickIfNeed(panel, handleWay);
            } else if (needsSave) {
                confirmThenRun(true, true, new HandleWayRunnable(this, panel, handleWay, isUserAction));
            } else if (panel) {
                openHandleWay(handleWay, isUserAction);
            } else {
                finishHandleWay();
            }
        }
        // The finish runnable is posted on every path, the upgrade dialog included.
        ThreadManager.post(2, new ThreadFinishRunnable(this));
    }

    /**
     * Passed to each pay request; a null type asks the export task whether it can export at all
     * under the current name.
     */
    protected boolean hasModifiedData() {
        return isDataModified(null);
    }

    /**
     * The trace begins here and ends in showExportDialog after the panel or dialog has been shown.
     */
    public void showShareExportDialog() {
        ShareLogger.i("ShareExportHandler", "showShareExportDialog");
        mTrace.begin();
        showPanel(new ShowDialogCallback(this));
    }

    /**
     * The export dialog opens only after checkBeforeExport has let it go, which may mean waiting
     * for pending uploads.
     */
    protected void showShareDialog(final ExportParams exportParams) {
        ShareLogger.i("ShareExportHandler", "showShareExportDialogInner");
        checkBeforeExport(() -> {
            showExportDialog(this, exportParams);
        });
    }

    @Override
    public void payOrRun(final IExportManager.ExportResultType resultType, final Runnable action) {
        Logger2.checkNotNull(action);
        mTrace.markStart();
        String payTip = null;
        if (mExportType.first == IExportManager.ExportResultType.PC) {
            payTip = ExportSvipPayManager.getPcPayTip(resultType);
        } else if (mExportType.first == IExportManager.ExportResultType.SHARE_LINK) {
            payTip = ExportSvipPayManager.getShareLinkPayTip(resultType);
        }
        // The action goes into the request only through PayFailAction; the request also carries
        // whether the data was changed, the consumed actions and the config's pay params.
        PayRequest payRequest = new PayRequest.Builder(
                new PaySuccessAction(this),
                new PayFailAction(this, action))
                .setBizName(mBizName)
                .setSource(mHandlerConfig.source)
                .setExportType(resultType).setDataModified(hasModifiedData())
                .setConsumeActions(mConsumeActions).setExtraParams(getHandlerParams())
                .setFreeShare(mFreeShare)
                .setPageType(mSharePageType)
                .setPayTip(payTip)
                .setPayTag(ExportSvipPayManager.getPayBizTag(mBizName))
                .setCallback(new PayDismissAction()).build();
        mSvipPayManager.startPay(payRequest);
    }

    /**
     * Data counts as changed when there is an export task and it can still export under the
     * current name for the given type; addAssetTask asks with SAVE_ASSET before uploading.
     */
    protected boolean isDataModified(IExportManager.ExportResultType resultType) {
        if (mHandlerConfig.getExportTask() == null) {
            return false;
        }
        if (!mHandlerConfig.getExportTask().canExport(mExportFileName, resultType)) {
            return false;
        }
        return true;
    }

    /**
     * Null before a config is set; otherwise the config's pay params go into the pay request.
     */
    protected Map<String, String> getHandlerParams() {
        if (mHandlerConfig == null) {
            return null;
        }
        return mHandlerConfig.getPayParams();
    }

    /**
     * The config must carry export params. The view model is read from mHandlerConfig after
     * initConfig, and both it and the export manager must exist before setupObservers registers on
     * the view model.
     */
    public void setHandlerConfig(HandlerConfig handlerConfig) {
        Logger2.checkNotNull(handlerConfig);
        Logger2.checkNotNull(handlerConfig.getExportParams());
        initConfig(handlerConfig);
        mExportManager = handlerConfig.getExportManager();
        mViewModel = mHandlerConfig.getViewModel();
        setupObservers();
    }

    /**
     * Starts the chosen export; it stops without doing anything when there is no export task or no
     * export manager.
     */
    protected void startExportTask() {
        if (mHandlerConfig.getExportTask() == null) {
            return;
        }
        mExportStartTime = System.currentTimeMillis();
        mStatInfo.startTime = mExportStartTime;
        mStatInfo.fileName = mExportFileName;
        mTrace.put("filename", mExportFileName);
        Logger2.checkNotNull(mExportManager);
        if (mExportManager == null) {
            return;
        }
        mTrace.setExportType(mExportType.first);
        // The task's futures are merged with successfulAsList, whose combined future finishes when
        // all inputs are done, with null for any that failed, so one failed page does not stop the
        // rest.
        List futures = mHandlerConfig.getExportTask().getFutures();
        ListenableFuture future = null;
        if (futures != null && !futures.isEmpty()) {
            ShareLogger.i("ShareExportHandler", "onShareExport futures size : " + mHandlerConfig.getExportTask().getFutures());
            future = Futures.successfulAsList(futures);
        }
        // The preview path is used for PDF with SVIP export and PDF preview both enabled, and
        // always for ORIGIN_PIC_PDF; a PDF without preview enabled goes to the export manager like
        // the other types.
        boolean guide = mExportType.first == IExportManager.ExportResultType.PDF
                && PDFExportPreviewPresenter.isSvipExportEnabled();
        boolean onlySaveAsset = mExportType.first == IExportManager.ExportResultType.SAVE_ASSET;
        if ((guide && mHandlerConfig.isPdfPreviewEnabled()) || mExportType.first == IExportManager.ExportResultType.ORIGIN_PIC_PDF) {
            guide = true;
        } else {
            guide = false;
        }
        // Preview and save-only exports skip the export manager: afterExport does all of their
        // work.
        if (!guide && !onlySaveAsset) {
            mExportManager.export(future, mExportType.first, mExportType.second,
                    mExportFileName,
                    allowLocalExport(mExportType.first, mExportType.second),
                    new HandlerConfigAdapter(mHandlerConfig.getExportTask()), this, new WeakReference<>(mExportCallback));
        }
        // afterExport waits for the merged future when there is one, because the asset upload
        // needs the processed files; otherwise it is posted at once.
        final boolean showPreview = guide;
        // 存素材需要等待文件处理完毕后才能上传
        if (future != null) {
            future.addListener(() -> afterExport(showPreview), ExecutorHolder.getExecutor());
        } else {
            ThreadManager.post(2, () -> afterExport(showPreview));
        }
    }

    /**
     * Only a pure cloud-drive export forbids local output; LOCAL_AND_CLOUD_DRIVE still allows it.
     */
    protected boolean allowLocalExport(IExportManager.ExportResultType exportType, IExportManager.ExportType type) {
        if (type == IExportManager.ExportType.CLOUD_DRIVE) {
            return false;
        }
        return true;
    }

    /**
     * Renames in one of two ways. For a non-member-free, non-privacy panel with asset saving
     * enabled it renames the saved asset; in every other case it only sets the export name and
     * posts it to the view model.
     */
    protected void renameAsset(String fileName) {
        if (!mViewModel.getMemberFree().getValue() && !mHandlerConfig.isPrivacyMode() && mHandlerConfig.isPanelMode() && !isAssetSaveDisabled()) {
            showLoading(ResourceUtil.getString(R.string.DefaultShareExportHandler_3eab72f5), 60000L);
            AssetItem item = mViewModel.getSelectedAsset().getValue();
            // Without a saved asset the name is parked for mChangeNameTask, which renames once the
            // upload finishes.
            if (item != null) {
                // An asset that has only a local fid is renamed locally, and the loading closes at
                // once.
                if (TextUtils.isEmpty(item.getFid()) && !TextUtils.isEmpty(item.getLocalFid())) {
                    AssetDataSource.INSTANCE.renameByLocalFid(item.getLocalFid(), fileName);
                    dismissLoading();
                    return;
                }
                // A remote asset is renamed on the server through RenameCallback, which gets the
                // new name and the item; a linked document asset, when its fid is set, is renamed
                // as well.
                JSONObject assetInfo = new JSONObject();
                assetInfo.put("fid", item.getFid());
                assetInfo.put("fileName", fileName);
                ModAssetInfoApi.modifyAssetInfo(new org.json.JSONObject(assetInfo), new RenameCallback(this, fileName, item));
                if (!TextUtils.isEmpty(mDocAssetFid)) {
                    JSONObject docInfo = new JSONObject();
                    docInfo.put("fid", mDocAssetFid);
                    docInfo.put("fileName", fileName);
                    ModAssetInfoApi.modifyAssetInfo(new org.json.JSONObject(docInfo), new DocRenameCallback());
                }
            } else {
                mViewModel.getRenameText().postValue(fileName);
            }
            return;
        }
        this.mExportFileName = fileName;
        mViewModel.getFileName().postValue(fileName);
    }

    /**
     * The export record is stored under the old name as a SAVE_ASSET export, and the asset record
     * under the new name, so a lookup by the new name finds the asset.
     */
    protected void recordAssetSave(String oldAssetName, String newAssetName, AssetItem item) {
        ShareExportRecord record = ShareExportRecord.create(mHandlerConfig.getExportTask().getExportInfo(), oldAssetName);
        ShareExportRecorder.getInstance().saveExportRecord(record, IExportManager.ExportResultType.SAVE_ASSET);
        if (item != null) {
            ShareExportRecord asset = ShareExportRecord.create(mHandlerConfig.getExportTask().getExportInfo(), newAssetName);
            ShareExportRecorder.getInstance().saveAssetRecord(asset, item);
        }
    }

    /**
     * Starts the asset upload for this export when one is needed; it returns true when an upload
     * has started or is queued behind a folder lookup, and false when saving is disabled or there
     * is nothing to upload.
     */
    public boolean addAssetTask(AssetIncreaseTaskRecord record, IExportManager.ExportResultType resultType, boolean needWait) {
        if (isAssetSaveDisabled()) {
            ShareLogger.w("add_asset", "not add asset ");
            return false;
        }
        boolean guide = false;
        // The isPdf flag for the upload toast: the screen recorder marks any PDF, while other biz
        // names mark a PDF only when SVIP export is off.
        if ("screen_recorder".equals(mBizName)) {
            guide = resultType == IExportManager.ExportResultType.PDF;
        } else {
            guide = resultType == IExportManager.ExportResultType.PDF && !PDFExportPreviewPresenter.isSvipExportEnabled();
        }
        // Word and the three Excel types count as documents for the upload toast; the Word-form
        // types do not.
        boolean isWord = resultType == IExportManager.ExportResultType.WORD
                || resultType == IExportManager.ExportResultType.EXCEL
                || resultType == IExportManager.ExportResultType.EXCEL_FORM
                || resultType == IExportManager.ExportResultType.EXCEL_FORM_DIRECT;
        boolean onlySaveAsset = resultType == IExportManager.ExportResultType.SAVE_ASSET;
        boolean dataHasModified = isDataModified(IExportManager.ExportResultType.SAVE_ASSET);
        ShareLogger.w("add_asset", "onlySaveAsset: " + onlySaveAsset + " dataHasModified:" + dataHasModified);
        // An upload needs a record with at least one picture and data that can still export as
        // SAVE_ASSET.
        if (record != null && record.getPicList() != null && !record.getPicList().isEmpty() && dataHasModified) {
            //记录上传状态
            mViewModel.getAssetUploadState().postValue(ShareExportViewModel.AssetUploadState.WAIT_START);
            // A save-only upload shows the asset loading at the bottom of the screen.
            if (onlySaveAsset) {
                ShareLogger.w("add_asset", "show asset save loading");
                showAssetLoading(false);
            }
            // A waiting automatic asset save without a cloud save goes into the meeting folder; a
            // cached folder id starts the upload now, otherwise the upload starts when the folder
            // lookup answers, and true is returned before that answer.
            if (needWait && mHandlerConfig.isAutoSaveAsset() && !mHandlerConfig.isAutoSaveCloud()) {
                ShareLogger.w("add_asset", "force update parent ");
                QueryFixFolderApi folderApi = QueryFixFolderApi.INSTANCE;
                String parentId = folderApi.getMeetingFid();
                if (!TextUtils.isEmpty(parentId)) {
                    record.setParentId(parentId);
                    startAssetUpload(record, guide, isWord, onlySaveAsset);
                } else {
                    // the upload starts once the folder id has been queried
                    folderApi.queryFolder("meeting", new MeetingFolderCallback(this, record, guide, isWord, onlySaveAsset));
                }
                return true;
            }
            startAssetUpload(record, guide, isWord, onlySaveAsset);
            return true;
        } else {
            ShareLogger.w("add_asset", "pic_size empty or dataHasModified " + dataHasModified);
            // A save-only request with nothing new to upload reports the asset saved earlier for
            // this export, found by export info and name, as a successful save.
            if (onlySaveAsset) {
                AssetItem item = null;
                if (mHandlerConfig.getExportTask() != null) {
                    ShareExportRecord item1 = ShareExportRecord.create(mHandlerConfig.getExportTask().getExportInfo(), mExportFileName);
                    item = ShareExportRecorder.getInstance().queryRecord(item1);
                }
                if (item != null) {
                    AssetStat.Builder builder = new AssetStat.Builder();
                    builder.setTaskId(item.getTaskId());
                    builder.setFileName(item.getFileName());
                    builder.setFid(item.getFid());
                    builder.setEntry("share");
                    builder.setBizLabel(BizLabelUtil.getLabel(mBizName));
                    builder.setPending(false);
                    builder.setRemote(false);
                    builder.setLocal(false);
                    builder.setSuccess(true);
                    builder.setMemberLevel(String.valueOf(MemberManager.getInstance().getLevel()));
                    AssetStat.report(builder);
                }
            }
            // Changed data with no record or no pictures leaves nothing to upload, so the state
            // becomes FAIL.
            if (dataHasModified) {
                mViewModel.getAssetUploadState().postValue(ShareExportViewModel.AssetUploadState.FAIL);
            }
            return false;
        }
    }

    /**
     * Runs the runnable now for member-free users, in privacy mode or after the file name was
     * changed, and resets the auto-name state to 0 in that case. Otherwise, while an upload or
     * asset is pending, it shows the exporting toast and runs the runnable once the merged futures
     * finish, or at once when they are missing or already done.
     */
    public void checkBeforeExport(Runnable runnable) {
        Logger2.checkNotNull(runnable);
        if (mViewModel.getMemberFree().getValue() || mHandlerConfig.isPrivacyMode() || mHasChangdFileName) {
            VisualResultStat.autoNameState = 0;
            runnable.run();
            return;
        }
        if (hasPendingUpload() || hasPendingAsset()) {
            showLoadingToast(mLoadingToastTip);
            ExportWaitRunnable waitRunnable = new ExportWaitRunnable(this, runnable);
            Executor executor = ExecutorHolder.getExecutor();
            mTrace.startTiming();
            long start = System.currentTimeMillis();
            List futures = mHandlerConfig.getExportTask().getFutures();
            ListenableFuture future = null;
            if (futures != null && !futures.isEmpty()) {
                future = Futures.successfulAsList(futures);
            }
            if (future != null && !future.isDone()) {
                // ExportFutureListener gets the start time so the wait can be timed; on the direct
                // path the timing stops before the run.
                future.addListener(new ExportFutureListener(this, start, waitRunnable), executor);
            } else {
                mTrace.stopTiming();
                waitRunnable.run();
            }
        } else {
            runnable.run();
        }
    }

    @Override
    public void onRenameResult(boolean modify, String newName) {
        // A rename is applied only when the name was changed.
        if (modify) {
            renameAsset(newName);
        }
    }

    protected void showAssetLoading(boolean center) {
        // The loading window is placed by a location string: the center, or the bottom as
        // addAssetTask asks.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_ASSETS_LOADING_WINDOW, 0, 0, center ? "location_center" : "location_bottom");
    }

    /**
     * Closes the loading and shows a toast that depends on the chosen type and the code; PC and
     * share-link errors with code 107, code 111 for other types and any error of the two PDF-bind
     * types show none.
     */
    @Override
    public void onError(int errorCode, String erroMessage) {
        ShareLogger.i("ShareExportHandler", "onError : " + errorCode + " " + erroMessage);
        dismissLoading();
        if (mExportType.first == IExportManager.ExportResultType.PC) {
            if (errorCode == 32003) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_7f2e2a0b), 1);
            } else if (errorCode != 107) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_bcd7f43a), 1);
            }
        } else if (mExportType.first == IExportManager.ExportResultType.SHARE_LINK) {
            if (errorCode != 107) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_43cecebe), 1);
            }
        } else if (mExportType.first != IExportManager.ExportResultType.STANDARD_PDF_BIND
                && mExportType.first != IExportManager.ExportResultType.ORIGIN_PIC_PDF_BIND) {
            if (errorCode == 110) {
                if (mExportType.first == IExportManager.ExportResultType.COPY_TEXT) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_9c23d2cf), 1);
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_8602ddcc), 1);
                }
            } else if (errorCode != 111) {
                if (errorCode == 113) {
                    // Code 113 uses the toast call with the extra false argument; other codes
                    // choose their text by whether the type is a share type.
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_1e8f28f2), false, 1);
                } else if (!ExportResultTypes.isShareType(mExportType.first)) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_0041e7aa), 1);
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_7f5b1432), 1);
                }
            }
        }

        // The error is always reported and traced with 200000 added to the code, so code 110 is
        // reported as 200110.
        recordExportError(errorCode + 200000, erroMessage);
        mTrace.finishWithResult(false, 200000 + errorCode, erroMessage);
    }

    @Override
    protected void setLoadingTip() {
        // The base tip is set first and then replaced by the exporting text, which
        // checkBeforeExport and showExportDialog show while waiting.
        super.setLoadingTip();
        mLoadingToastTip = ResourceUtil.getString(R.string.sk_exporting___);
    }

    protected void recordExportError(int errorCode, String erroMessage) {
        // The failure is reported with the export's second list and selected index, the same
        // values that recordExportStart reports.
        mStatInfo.errorCode = errorCode;
        mStatInfo.errorMsg = erroMessage;
        VisualResultStat.reportShareExportResultAsync(mStatInfo, mHandlerConfig.getExportTask().getExportInfo().getSecondList(),
                false, mHandlerConfig.getExportTask().getExportInfo().selectedIndex);
    }

    /** Reports the export or share button chosen, with the export's image urls. */
    protected void recordExportClick(IExportManager.ExportResultType type) {
        // Without an export task no urls are sent.
        List<String> urls = mHandlerConfig.getExportTask() != null ? mHandlerConfig.getExportTask().getExportInfo().getSecondList() : null;
        VisualResultStat.clickExportClick(mBizName, mHandlerConfig.getStatParams(), type, urls);
    }

    /**
     * Despite its name it reports the result as a success; onExportResult calls it first.
     */
    protected void recordExportStart() {
        VisualResultStat.reportShareExportResultAsync(mStatInfo, mHandlerConfig.getExportTask().getExportInfo().getSecondList(),
                true, mHandlerConfig.getExportTask().getExportInfo().selectedIndex);
    }

    /**
     * Posts the asset refresh; onShareExport schedules it after each choice.
     */
    protected void scheduleAssetRefresh() {
        ThreadManager.post(2, new ScheduleAssetRunnable(this));
    }

    protected void scheduleStatUpdate(boolean isUserAction) {
        // Runs the stat runnable off the current thread with whether the panel was shown.
        ThreadManager.execute(new ScheduleStatRunnable(this, isUserAction));
    }

    /**
     * Hook that showExportWindow runs just before the window opens; it does nothing here.
     */
    protected void onExportStart() {
    }

    /**
     * Decides whether the mini-program or the WeChat share goes first. The remote value lists biz
     * names ended by ";", and a leading ";" is added so the first name matches too: "a;b;" with
     * the biz "a" becomes ";a;b;", which contains ";a;". A last name without a trailing ";", as in
     * "a;b" for the biz "b", does not match.
     */
    protected void updateMiniProgramTab() {
        try {
            String value = CMSService.getInstance().getParamConfig("cms_camera_share_miniprogram_enable_tab", "");
            List<IExportManager.ExportResultType> sharePlatForms = mHandlerConfig.getSharePlatforms();
            // Privacy mode, an empty value or a biz that is not listed removes the mini-program
            // and puts WeChat first if it is missing; a listed biz does the reverse, and a share
            // already present keeps its place.
            if (mHandlerConfig.isPrivacyMode() || TextUtils.isEmpty(value) || !(";" + value).contains(";" + mBizName + ";")) {
                sharePlatForms.remove(IExportManager.ExportResultType.SHARE_MINIPROGRAM);
                if (!sharePlatForms.contains(IExportManager.ExportResultType.SHARE_WX)) {
                    sharePlatForms.add(0, IExportManager.ExportResultType.SHARE_WX);
                }
            } else {
                sharePlatForms.remove(IExportManager.ExportResultType.SHARE_WX);
                if (!sharePlatForms.contains(IExportManager.ExportResultType.SHARE_MINIPROGRAM)) {
                    sharePlatForms.add(0, IExportManager.ExportResultType.SHARE_MINIPROGRAM);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void retryAssetUpload(ValueCallback2<AssetIncreaseTaskRecord> callback) {
        AssetIncreaseTaskRecord taskRecord = mViewModel.getIncreaseRecord().getValue();
        if (taskRecord == null) {
            callback.onReceiveValue(null);
            return;
        }
        if (mViewModel.getAssetUploadState().getValue() == ShareExportViewModel.AssetUploadState.UPLOADING) {
            callback.onReceiveValue(null);
            return;
        }
        mViewModel.getAssetUploadState().setValue(ShareExportViewModel.AssetUploadState.WAIT_START);
        // The retry command is built from the record's product and local fid, and it is passed
        // where upload records are expected, so it gets the same upload callback, with the
        // save-only progress and notifications.
        RetryCommand command = new RetryCommand(taskRecord.getProduct(), taskRecord.getLocalFid());
        AssetRetryCallback retryCallback = new AssetRetryCallback(this, command);
        setupUploadCallback(command, false, false, true);
        command.setRetryCallback(retryCallback);
        AssetIncreaseManager.getInstance().retryTask(command);
        callback.onReceiveValue(command);
    }

    /**
     * Opens the panel or the confirm dialog unless the flow was cancelled; the export types are
     * first filtered in place on the config's export params.
     */
    private static void showExportDialog(DefaultShareExportHandler _this, ExportParams exportParams) {
        if (_this.mCancel.get()) {
            return;
        }
        _this.updateMiniProgramTab();
        try {
            List<IExportManager.ExportResultType> pcTypes = _this.mHandlerConfig.getExportParams().getExportTypes();
            if (pcTypes != null) {
                List configItemList = null;
                CMSData configData = sExportFormatsConfig.getData();
                if (configData != null) {
                    List bizDataList = configData.getBizDataList();
                    if (bizDataList != null && !bizDataList.isEmpty() && bizDataList.get(0) != null) {
                        configItemList = ((ExportFormatsConfig) bizDataList.get(0)).getList();
                    }
                }
                // The first remote config item for this biz with a format list replaces the types:
                // "pdf;word" clears the list and adds each name that parses, and names that do not
                // parse are skipped.
                if (configItemList != null) {
                    for (int i = 0; i < configItemList.size(); ++i) {
                        ExportFormatsConfig.ExportFormatsConfigItem item = (ExportFormatsConfig.ExportFormatsConfigItem) configItemList.get(i);
                        if (item != null && TextUtils.equals(_this.mBizName, item.getBizName()) && !TextUtils.isEmpty(item.formats)) {
                            pcTypes.clear();
                            String[] types = item.formats.split(";");
                            for (String type : types) {
                                IExportManager.ExportResultType resultType = ExportTypeParser.parseExportType(type);
                                if (resultType != null) {
                                    pcTypes.add(resultType);
                                }
                            }
                            break;
                        }
                    }
                }
                // PC and PC-asset exports are removed when their switches are off, and for
                // member-free users or in privacy mode.
                if (!ShareExportConstants.isPcExportEnabled()) {
                    pcTypes.remove(IExportManager.ExportResultType.PC);
                }
                if (!ShareExportConstants.isPcAssetEnabled()) {
                    pcTypes.remove(IExportManager.ExportResultType.PC_ASSET);
                }
                if (_this.mViewModel.getMemberFree().getValue() || _this.mHandlerConfig.isPrivacyMode()) {
                    pcTypes.remove(IExportManager.ExportResultType.PC);
                    pcTypes.remove(IExportManager.ExportResultType.PC_ASSET);
                }
                if (_this.mHandlerConfig.getExportTask().getPageCount() == 1) {
                    pcTypes.remove(IExportManager.ExportResultType.LONG_JPEG);
                }
                // Part export is added when it is missing and enabled, for users who are not
                // member-free, outside privacy mode, with more than one page, with tags shown and
                // not opened from an asset.
                if (!pcTypes.contains(IExportManager.ExportResultType.PART_EXPORT)
                        && ShareExportConstants.isPartExportEnabled() && !_this.mViewModel.getMemberFree().getValue()) {
                    if (!_this.mHandlerConfig.isPrivacyMode() && _this.mHandlerConfig.getExportTask().getPageCount() > 1) {
                        if (_this.mViewModel.getShowTags().getValue() && !_this.mViewModel.isFromAsset()) {
                            pcTypes.add(IExportManager.ExportResultType.PART_EXPORT);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // The file name is taken here, and the export and the records use it from now on.
        _this.mExportFileName = _this.mViewModel.getFileName().getValue();
        boolean part = false;
        // In a non-privacy panel the window waits for unfinished futures behind the loading toast,
        // and cancellation is checked again before it opens; other modes show ExportConfirmDialog,
        // whose cancel goes to CancelListener.
        if (_this.mHandlerConfig.isPanelMode() && !_this.mHandlerConfig.isPrivacyMode()) {
            if (!_this.mCancel.get()) {
                List futures = _this.mHandlerConfig.getExportTask().getFutures();
                ListenableFuture future = null;
                if (futures != null && !futures.isEmpty()) {
                    future = Futures.successfulAsList(futures);
                }
                if (future != null && !future.isDone()) {
                    _this.showLoadingToast(_this.mLoadingToastTip);

                    future.addListener(() -> {
                        if (_this.mCancel.get()) {
                            return;
                        }
                        _this.dismissLoading();
                        _this.showExportWindow(exportParams);
                    }, ExecutorHolder.getExecutor());

                } else {
                    _this.showExportWindow(exportParams);
                }
            }
        } else {
            ExportConfirmDialog dialog = new ExportConfirmDialog(AppContextHolder.getContext(), exportParams);
            dialog.setHandler(_this);
            dialog.setOnCancelListener(new CancelListener(_this));
            dialog.show();
        }
        // The trace ends, and the stat records whether the panel window path was used.
        _this.mTrace.finish();
        part = _this.mHandlerConfig.isPanelMode() && !_this.mHandlerConfig.isPrivacyMode();
        _this.scheduleStatUpdate(part);
    }

    /**
     * Wraps the export task as the request handed to the export manager. The futures, export info
     * and validity come straight from the task; being an inner class, it also reaches the
     * handler's view model.
     */
    public class HandlerConfigAdapter extends ExportRequest {
        private final ExportTask dataSource;

        public HandlerConfigAdapter(ExportTask dataSource) {
            super(null, null);
            this.dataSource = dataSource;
        }

        @Override
        public <V> List<ListenableFuture<V>> getFutures() {
            return (List) dataSource.getFutures();
        }

        @Override
        @NonNull
        public AssetLiveDataHolder getAssetUploadInfo() {
            // A new holder is built on every call, but it wraps the view model's live data, so the
            // export manager sees the current upload state, asset and record.
            return new AssetLiveDataHolder(mViewModel.getAssetUploadState(), mViewModel.getSelectedAsset())
                    .setTaskRecordLiveData(mViewModel.getIncreaseRecord());
        }

        @Override
        @NonNull
        public ExportTaskData getExportInfo() {
            return dataSource.getExportInfo();
        }

        @Override
        public boolean isValid() {
            return dataSource.isValid();
        }
    }

    /** The export view runs an export only once its pay check let it. */
    @Override
    public void runExport(IExportManager.ExportResultType exportResultType, Runnable runnable) {
        payOrRun(exportResultType, runnable);
    }

    /** With pending tasks the share completes once the asset save has finished, else at once. */
    private void runShareAction() {
        if (hasPendingTasks()) {
            // The toast shows while the share waits for the asset save.
            showLoadingToast(ResourceUtil.getString(R.string.sk_loading___));
            runAfterAssetSaved(() -> completeShare(true));
        } else {
            completeShare(true);
        }
    }

    /** The panel is done: its loading goes and the finish listener hears it. */
    void completeShare(boolean saved) {
        // The saved value is only logged; the finish listener, when set, hears that the panel is
        // done.
        ShareLogger.i("ShareExportHandler", "completeShare saved=" + saved);
        dismissLoading();
        if (mHandlerConfig.getFinishListener() != null) {
            mHandlerConfig.getFinishListener().onFinish();
        }
    }

    /** The way the panel was left is carried out once the pending asset save has finished. */
    private void handlePickIfNeed(boolean panel, AbsShareExportHandler.HandleWay handleWay) {
        // The runnable always gets true as the user-action flag, whatever onHandleWay received.
        Runnable action = new HandleWayRunnable(this, panel, handleWay, true);
        if (hasPendingTasks()) {
            showLoadingToast(ResourceUtil.getString(R.string.sk_loading___));
            runAfterAssetSaved(action);
        } else {
            action.run();
        }
    }

    /** Opens the page the panel was left for, then completes the share. */
    void openHandleWay(AbsShareExportHandler.HandleWay handleWay, boolean isUserAction) {
        // The asset is read before the page opens, so the saved value reflects the state at the
        // moment of leaving.
        AssetItem item = mViewModel.getSelectedAsset().getValue();
        openWay(handleWay, mExportFileName, isUserAction);
        completeShare(item != null);
    }

    /** The panel was left without a page to open. */
    void finishHandleWay() {
        // Finishing counts as saved when an asset is selected.
        completeShare(mViewModel.getSelectedAsset().getValue() != null);
    }

    /** No new asset was added: the asset an earlier save of this export made is selected. */
    private void setupAssetFolder(ExportTaskData exportInfo) {
        // The earlier save is found by export info and the current name; finding it also marks the
        // upload as SUCCESS.
        AssetItem item = ShareExportRecorder.getInstance().queryRecord(ShareExportRecord.create(exportInfo, mExportFileName));
        if (item != null) {
            mViewModel.getSelectedAsset().setValue(item);
            mViewModel.getAssetUploadState().setValue(ShareExportViewModel.AssetUploadState.SUCCESS);
        }
    }

    /** The asset saved while a rename waited takes the export's current name. */
    private void updateAsset(String fid) {
        // Without a fid there is nothing on the server to rename.
        if (TextUtils.isEmpty(fid)) {
            return;
        }
        JSONObject info = new JSONObject();
        info.put("fid", fid);
        info.put("fileName", mExportFileName);
        ModAssetInfoApi.modifyAssetInfo(new org.json.JSONObject(info), new DocRenameCallback());
    }

    /** Records the chosen export type on the trace. */
    private void onExportTypeStat(IExportManager.ExportResultType type) {
        // The trace gets the type and its readable name.
        mTrace.setExportType(type);
        mTrace.put("export_type", VisualResultStat.exportTypeName(type));
    }

    /** Remembers that this export's PDF was downloaded. */
    private void markPdfDownloaded() {
        // The record stores the result type, DOWNLOAD_PDF or SHARE_PDF, against the export info
        // and name.
        if (mHandlerConfig.getExportTask() != null) {
            ShareExportRecorder.getInstance().saveExportRecord(
                    ShareExportRecord.create(mHandlerConfig.getExportTask().getExportInfo(), mExportFileName), mExportType.first);
        }
    }

    /** The share link of the export is made: the panel shows it. */
    private void handleShareLink(String link, ExportCallback.ExportResult exportResult) {
        // The link appears in the panel, and the loading closes.
        mViewModel.getShareLink().setValue(link);
        dismissLoading();
    }

    /** Shares the exported images through the system share sheet. */
    private void showImageShare(AbsShareExportHandler.ShareStatus status) {
        if (status.paths == null || status.paths.isEmpty()) {
            return;
        }
        List<fileshare.FileShareHelper.FileShareItem> items = new java.util.ArrayList<>();
        for (String path : status.paths) {
            fileshare.FileShareHelper.FileShareItem item = new fileshare.FileShareHelper.FileShareItem();
            item.path = path;
            item.mimeType = "image/*";
            items.add(item);
        }
        fileshare.FileShareHelper.shareFiles(items, null);
    }

    /** Whether the export is saved as an asset, so that it can go into the ID folder. */
    boolean isSaveReady() {
        // True once an upload success or setupAssetFolder has put an asset into the view model.
        return mViewModel.getSelectedAsset().getValue() != null;
    }

    /** Queries the ID folder of the assets; the callback moves the saved asset into it. */
    void saveToIdFolder(ValueCallback2<String> callback) {
        QueryFixFolderApi.INSTANCE.queryFolder(ID_FOLDER_TYPE, callback);
    }

    /** The export is not saved yet: its asset save starts. */
    void prepareSave() {
        // Runs ReloadExportRunnable at once on this thread, the same runnable that setupObservers
        // schedules.
        new ReloadExportRunnable(this).run();
    }

    /** Moves the saved asset of the export into the folder. */
    void moveAssetToFolder(String folderId) {
        // Only an asset with a server fid can move; the item's parent id changes before the server
        // replies.
        AssetItem item = mViewModel.getSelectedAsset().getValue();
        if (item == null || TextUtils.isEmpty(item.getFid())) {
            return;
        }
        JSONObject info = new JSONObject();
        info.put("fid", item.getFid());
        info.put("parentId", folderId);
        item.setParentId(folderId);
        ModAssetInfoApi.modifyAssetInfo(new org.json.JSONObject(info), new DocRenameCallback());
    }
}
