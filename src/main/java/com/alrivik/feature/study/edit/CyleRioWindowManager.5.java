package com.alrivik.feature.study.edit;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.q_2;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.edit.crop.CropOutputInfo;
import com.alrivik.feature.study.edit.crop.CropParams;
import com.alrivik.feature.study.edit.crop.CropStats;
import com.alrivik.feature.study.edit.crop.DefaultMultiCropContext;
import com.alrivik.feature.study.edit.crop.IMultiCropListener;
import com.alrivik.feature.study.edit.crop.PaperCropContext;
import com.alrivik.feature.study.edit.export.ChatCyleRioExportHandler;
import com.alrivik.feature.study.edit.export.ExportTimerController;
import com.alrivik.feature.study.edit.export.PaperAssetExportHandler;
import com.alrivik.feature.study.edit.export.CyleRioExportProvider;
import com.alrivik.feature.study.edit.export.PaperExportItemProvider;
import com.alrivik.feature.study.edit.export.PaperImageExportHandler;
import com.alrivik.feature.study.edit.export.ShareExportHandler;
import com.alrivik.feature.study.edit.export.ShareExportWrapper;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.result.domain.model.update.DomainRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ListBuilderBase;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.webloading.WebLoadingListener;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.resultpage.ResultPageCallback;
import com.alrivik.feature.study.shareexport.BaseExportHandler;
import com.alrivik.feature.study.shareexport.DocExportSwitch;
import com.alrivik.feature.study.shareexport.ExportFinishListener;
import com.alrivik.feature.study.shareexport.ExportParams;
import com.alrivik.feature.study.shareexport.HandlerConfig;
import com.alrivik.feature.study.shareexport.ImageExportConfig;
import com.alrivik.feature.study.shareexport.ShareDialogConfig;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import appcontext.ContextHolder;
import container.ContainerSubject;
import app.signedit.handlers.MessageHandler;
import result.control.PaperResultFacade;
import pagetask.PageInsertRequest;
import app.result2.ProcessListener;
import recently.RecentlyManager;
import recently.RecentlyManagerImpl;
import session.ExportSession;
import app.study.camera2.StudyCameraListenerRegistry;

/**
 * This class drives the paper edit window. It opens multi-crop, builds and shows the export
 * dialogs, and inserts new pages.
 */
public class CyleRioWindowManager implements EditEventListener,
    StudyCameraListenerRegistry, WindowCallbacks, MessageHandler, ProcessListener,
    WebLoadingListener, PictureSource, CyleRioTaskHost {

    private static transient ISurgeon $surgeonFlag;
    private final WindowManager2 mWindowManager;
    private CyleRioWindow mWindow;
    private final CyleRioContext mEditContext;
    private final PaperResultFacade mPagesManage;
    private final CyleRioViewModel mViewModel;
    private final ExportTimerController mRecoverExportFlagHelper;
    private final CameraSVIPHelper mSVIPHelper;
    private final CyleRioConflictHandler mConflictHelper;
    private ContainerSubject mContainerSubject;
    private final ShareExportWrapper mExportFileManager;
    private ResultPageCallback mScanTabOcrJsEventHelper;
    private final RecentlyManager mRecentlyManager;
    private ShareExportHandler mShareExportHandler;
    private BaseExportHandler<?, ?> mCurrentExportHandler;

    interface ExportResultTag {
    }

    public class ExportCallback2 implements ExportFinishListener {
        private static transient ISurgeon $surgeonFlag;

        /**
         * The placeholder argument is not used.
         */
        ExportCallback2(EditPlaceholder placeholder) {

        }


        /**
         * When export finishes, the current page is refreshed.
         */
        @Override
        public void onFinish() {
            // When the instrumentation hook supports this id, the call is dispatched there and the
            // body below is skipped. The same rule applies to each hook check in this file.
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this});
                return;
            }
            CyleRioWindowManager.refreshCurrentPage(CyleRioWindowManager.this);
        }
    }

    /**
     * The index selects the page to crop. paperCropFirstPass picks the crop context type and the
     * stat that is reported.
     */
    private void openMultiCrop(boolean paperCropFirstPass, int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            surgeon.surgeon$dispatch("34", new Object[]{this, paperCropFirstPass, index});
            return;
        }
        ensurePreprocessed();
        List<PaperImagePreviewViewModel<PaperResultPage>> list = mViewModel.getPageList();
        if (list == null) {
            return;
        }
        // An out-of-range index, or a null entry at that index, opens nothing.
        PaperImagePreviewViewModel<PaperResultPage> target = (index >= 0 && index < list.size()) ? list.get(index) : null;
        if (target == null) {
            return;
        }

        // The page list and crop inputs are captured now, and the listener below reads these same
        // lists later.
        final List<PaperResultPage> paperList = CyleRioHelper.unwrapPages(list);
        final List<q_2<CropParams>> inputs = mContainerSubject.getCropState().getInputs();
        final DefaultMultiCropContext context;
        // The first pass uses a PaperCropContext flagged as first pass and reports a page-manage
        // click. Otherwise a plain context reports a second-edit click.
        if (paperCropFirstPass) {
            PaperCropContext paperCropContext = new PaperCropContext();
            paperCropContext.setFirstPass(true);
            CyleRioStat.reportPageManageClick(mEditContext.buildBaseParams(), target.getPageInfo());
            context = paperCropContext;
        } else {
            context = new DefaultMultiCropContext();
            CyleRioStat.reportToolbarSecondEditClick(mEditContext.buildBaseParams(), target.getPageInfo());
        }
        context.setPages(inputs)
                .setCurrentIndex(index)
                .setSettingFlag(IMultiCropListener.Settings.AUTO_CORRECT, mEditContext.isAdFree())
                .setListener(new IMultiCropListener() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public boolean shouldApplySetting(Settings setting, boolean newValue) {
                        ISurgeon surgeon1 = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon1, "4")) {
                            return (Boolean) surgeon1.surgeon$dispatch("4", new Object[]{this, setting, newValue});
                        }
                        // Only AUTO_CORRECT is accepted and forwarded to the edit state. Any other
                        // setting is rejected.
                        if (setting == Settings.AUTO_CORRECT) {
                            CyleRioWindowManager.updateEditState(CyleRioWindowManager.this, newValue);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean confirmCrop(DefaultMultiCropContext cropContext, List<CropOutputInfo> pages, Action action, ValueCallback2<Boolean> callback) {
                        ISurgeon surgeon1 = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon1, "1")) {
                            return (Boolean) surgeon1.surgeon$dispatch("1", new Object[]{this, cropContext, pages, action, callback});
                        }
                        int cropIndex = cropContext.getCurrentIndex();
                        boolean needDialog = false;
                        // The current index must be valid for both the unwrapped pages and the
                        // crop outputs. Otherwise the confirm is refused by returning false.
                        if (paperList != null && paperList.size() > cropIndex && pages.size() > cropIndex && cropIndex >= 0) {
                            PaperResultPage paperResultPage = paperList.get(cropIndex);
                            CropOutputInfo output = pages.get(cropIndex);
                            if (output.getEnhanced()) {
                                DomainRequest domainRequest = new DomainRequest.Builder()
                                        .setModel(new FilterModel(output.getCropPoints(), 0))
                                        .setPage(paperResultPage, true)
                                        .setData(new RotationInfo(false, output.getPageIndex()))
                                        .build();
                                needDialog = CyleRioWindowManager.getPageEdit(CyleRioWindowManager.this).isUpdateApplicable(domainRequest);
                            }
                        } else {
                            return false;
                        }
                        // The warning dialog appears only for a plain confirm (no action) whose
                        // enhanced output would change the page. Returning false holds the
                        // confirm, and the user's choice goes to CropConfirmDialogListener along
                        // with the callback.
                        if (needDialog && action == null) {
                            ProDialog2 dialog = new ProDialog2(ContextHolder.getContext(), false, false);
                            dialog.setDialogTitle(ResourceUtil.getString(R.string.CyleRioWindowManager_81c61467));
                            dialog.setDialogContent(ResourceUtil.getString(R.string.CyleRioWindowManager_9f5f0211));
                            dialog.setDialogType(1);
                            dialog.setDialogButtons(ResourceUtil.getString(R.string.CyleRioWindowManager_e4076515), ResourceUtil.getString(R.string.CyleRioWindowManager_89449e97));
                            dialog.show();
                            CropStats.logPicPopupTrigger("complete", cropContext);
                            dialog.setOnClickListener(new CropConfirmDialogListener(callback, cropContext));
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public CropFlag buildCropResult(int index, @Nullable List<CropOutputInfo> pages, Action action) {
                        ISurgeon surgeon1 = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon1, "2")) {
                            return (CropFlag) surgeon1.surgeon$dispatch("2", new Object[]{this, index, pages, action});
                        }
                        // Only add-more, replace and reorder produce an enabled flag. Every other
                        // action gets a default CropFlag.
                        if (action == Action.ADD_MORE || action == Action.REPLACE || action == Action.REORDER) {
                            return new CropFlag().setEnabled(true);
                        }
                        return new CropFlag();
                    }

                    @Override
                    public void onPageCommitted(int index, List<CropOutputInfo> pages, Action action) {
                        ISurgeon surgeon1 = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon1, "3")) {
                            surgeon1.surgeon$dispatch("3", new Object[]{this, index, pages, action});
                            return;
                        }
                        CyleRioWindowManager manager = CyleRioWindowManager.this;
                        // Crop outputs are written back before the action-specific refresh, so
                        // that refresh sees the cropped pages. A null page list skips the write
                        // but still runs the action handling.
                        if (pages != null) {
                            CyleRioWindowManager.applyCropOutputs(manager, list, paperList, index, pages);
                        }
                        // Each action triggers its own refresh: add-more refreshes the current
                        // page, replace refreshes at the committed index, and reorder refreshes
                        // the order.
                        if (action == Action.ADD_MORE) {
                            CyleRioWindowManager.refreshCurrentPage(manager);
                        } else if (action == Action.REPLACE) {
                            CyleRioWindowManager.onCropReplace(manager, index);
                        } else if (action == Action.REORDER) {
                            CyleRioWindowManager.onCropReorder(manager);
                        }
                    }
                });
        // The crop window opens through ThreadManager.execute rather than inline.
        ThreadManager.execute(() -> openCropWindow(this, target, context, index));
    }

    /** 导出入口
     *  0 走导出流程；1 word、2 excel、3 pdf 只上报导出埋点
     * */

    public static void handleExport(CyleRioWindowManager cyleRioWindowManager, Integer editId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "55")) {
            surgeon.surgeon$dispatch("55", new Object[]{cyleRioWindowManager, editId});
            return;
        }
        // A null id is treated as 0, which runs the full export flow.
        if (editId == null) {
            editId = 0;
        }
        // Any non-zero id only reports stats and returns. An id outside 1 to 3 leaves eventData
        // empty, so the JS helper is not notified and top_tab_type is sent as "".
        if (0 != editId) {
            String eventData = "";
            if (1 == editId) {
                eventData = "word";
            } else if (2 == editId) {
                eventData = "excel";
            } else if (3 == editId) {
                eventData = "pdf";
            }
            if (cyleRioWindowManager.mScanTabOcrJsEventHelper != null && !TextUtils.isEmpty(eventData)) {
                cyleRioWindowManager.mScanTabOcrJsEventHelper.onExportTypeSelected(eventData);
            }
            HashMap<String, String> map = cyleRioWindowManager.mEditContext.buildParams();
            CyleRioStat.fillCyleRioParams(map, cyleRioWindowManager.mViewModel, cyleRioWindowManager.mEditContext);
            map.put("is_all", "1");
            // relic_recognition is reported only for auto scan, and only when both the options and
            // their relic value are present.
            if (cyleRioWindowManager.mEditContext.isAutoScan() && cyleRioWindowManager.mViewModel.getRecognitionOptions() != null && cyleRioWindowManager.mViewModel.getRecognitionOptions().getRelicRecognition() != null) {
                map.put("relic_recognition", (cyleRioWindowManager.mViewModel.getRecognitionOptions().getRelicRecognition().getValue() == Boolean.TRUE ? "1" : "0"));
            }
            // ask_ai is 1 when at least one non-null page used AI edit, and 0 when the list is
            // null.
            boolean isAiEditUsed = cyleRioWindowManager.mViewModel.getPageList() != null && cyleRioWindowManager.mViewModel.getPageList().stream().anyMatch(page -> page != null && page.isAiEditUsed());
            map.put("ask_ai", String.valueOf(isAiEditUsed ? 1 : 0));
            map.put("top_tab_type", eventData);
            map.put("handwrite_restoration", String.valueOf(cyleRioWindowManager.mViewModel.getRecognitionOptions() != null && cyleRioWindowManager.mViewModel.getRecognitionOptions().getHandwriteRestoration() != null && cyleRioWindowManager.mViewModel.getRecognitionOptions().getHandwriteRestoration().getValue() == Boolean.TRUE ? 1 : 0));
            StatAgent.onEvent(CyleRioStat.bottombarExport, CyleRioStat.addUserState(map));
            return;
        }
        ExportSession exportSession = cyleRioWindowManager.mEditContext.getSourceBundle();
        AccountDefine.LoginSource loginSource = AccountDefine.LoginSource.CAMERA_SCANDOCUMENT;
        // With a source bundle, only the "add_extra_pic" and "add_asset" sources export. Any other
        // source returns without showing a dialog. The shared share flow below runs only when
        // there is no source bundle.
        if (exportSession != null) {
            if ("add_extra_pic".equals(exportSession.source)) {
                ISurgeon extraPicSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(extraPicSurgeon, "57")) {
                    extraPicSurgeon.surgeon$dispatch("57", new Object[]{cyleRioWindowManager});
                    return;
                }
                HashMap<String, String> shareMainThreadParams = new HashMap<>();
                cyleRioWindowManager.mEditContext.loadFromModel(cyleRioWindowManager.mViewModel);
                shareMainThreadParams.putAll(cyleRioWindowManager.mEditContext.buildParams());
                shareMainThreadParams.put("mode", "add_pic");
                // The add-picture mode exports images through PaperImageExportHandler with an
                // image config.
                ShareDialogConfig dialogConfig = new ShareDialogConfig.ShareDialogConfigBuilder().setLoadingView(cyleRioWindowManager.mWindow.getProgressLoading()).setLoadingText(ResourceUtil.getString(R.string.PaperEditWindowManager_73e7b09c)).setDoneText(ResourceUtil.getString(R.string.CyleRioWindowManager_a23690e2)).build();
                final ImageExportConfig imageExportConfig = new ImageExportConfig.Builder()
                        .setStatParams(shareMainThreadParams)
                        .setLoginSource(loginSource).setItemProvider(new PaperExportItemProvider(cyleRioWindowManager.mEditContext, cyleRioWindowManager.mViewModel, cyleRioWindowManager.mRecoverExportFlagHelper, cyleRioWindowManager.mPagesManage, EditFilterHelper.getAssetsDir(cyleRioWindowManager.mEditContext.getBizType())))
                        .setDialogConfig(dialogConfig)
                        .setExportSession(cyleRioWindowManager.mEditContext.getSourceBundle())
                        .setNightMode(cyleRioWindowManager.mEditContext.isNightMode()).build();
                // The assets dir is also written onto the source bundle so the export session
                // carries it.
                if (cyleRioWindowManager.mEditContext.getSourceBundle() != null) {
                    cyleRioWindowManager.mEditContext.getSourceBundle().assetsDir = EditFilterHelper.getAssetsDir(cyleRioWindowManager.mEditContext.getBizType());
                }
                PaperImageExportHandler paperExportHandler = new PaperImageExportHandler(cyleRioWindowManager.mEditContext, cyleRioWindowManager.mViewModel, cyleRioWindowManager.mSVIPHelper, cyleRioWindowManager.mPagesManage, cyleRioWindowManager.mWindowManager);
                paperExportHandler.setImageConfig(imageExportConfig);
                paperExportHandler.showExportDialog();
                cyleRioWindowManager.mCurrentExportHandler = paperExportHandler;
                return;
            }
            if ("add_asset".equals(exportSession.source)) {
                ISurgeon addAssetSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(addAssetSurgeon, "56")) {
                    addAssetSurgeon.surgeon$dispatch("56", new Object[]{cyleRioWindowManager});
                    return;
                }
                HashMap<String, String> shareMainThreadParams = new HashMap<>();
                cyleRioWindowManager.mEditContext.loadFromModel(cyleRioWindowManager.mViewModel);
                shareMainThreadParams.putAll(cyleRioWindowManager.mEditContext.buildParams());
                shareMainThreadParams.put("mode", "add_asset");
                // The add-asset mode exports through PaperAssetExportHandler and passes the export
                // session to it.
                ShareDialogConfig dialogConfig = new ShareDialogConfig.ShareDialogConfigBuilder().setLoadingView(cyleRioWindowManager.mWindow.getProgressLoading()).setLoadingText(ResourceUtil.getString(R.string.CyleRioWindowManager_9c672620)).setDoneText(ResourceUtil.getString(R.string.CyleRioWindowManager_54311c17)).build();
                ExportParams exportParams = new ExportParams.ExportRequestBuilder().setFileName(cyleRioWindowManager.mViewModel.getFileName().getValue()).setStyleType(DocExportSwitch.isDocStyleEnabled() ? IExportManager.ExportStyleType.NORMAL_DOC : IExportManager.ExportStyleType.NORMAL).build();
                final HandlerConfig.HandlerConfigBuilder handlerConfigBuilder = new HandlerConfig.HandlerConfigBuilder()
                        .setStatParams(shareMainThreadParams)
                        .setLoginSource(loginSource).setExportParams(exportParams).setExportProvider(new CyleRioExportProvider(cyleRioWindowManager.mEditContext, cyleRioWindowManager.mViewModel, cyleRioWindowManager.mRecoverExportFlagHelper, cyleRioWindowManager.mPagesManage, EditFilterHelper.getAssetsDir(cyleRioWindowManager.mEditContext.getBizType()))).setDialogConfig(dialogConfig).setNightMode(cyleRioWindowManager.mEditContext.isNightMode()).setFileManager(cyleRioWindowManager.mExportFileManager).setStatisticsParams(cyleRioWindowManager.buildStatisticsParams());
                HandlerConfig handlerConfig = handlerConfigBuilder.build();
                ExportSession exportSessionInner = cyleRioWindowManager.mEditContext.getSourceBundle();
                if (exportSessionInner != null) {
                    exportSessionInner.assetsDir = EditFilterHelper.getAssetsDir(cyleRioWindowManager.mEditContext.getBizType());
                }
                final PaperAssetExportHandler paperAssetsExportHandler = new PaperAssetExportHandler(cyleRioWindowManager.mEditContext, cyleRioWindowManager.mViewModel, cyleRioWindowManager.mSVIPHelper, cyleRioWindowManager.mPagesManage, cyleRioWindowManager.mWindowManager);
                paperAssetsExportHandler.setExportSession(exportSessionInner);
                paperAssetsExportHandler.setHandlerConfig(handlerConfig);
                paperAssetsExportHandler.showShareExportDialog();
                cyleRioWindowManager.mCurrentExportHandler = paperAssetsExportHandler;
                return;
            }
            return;
        }
        ISurgeon shareSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(shareSurgeon, "59")) {
            shareSurgeon.surgeon$dispatch("59", new Object[]{cyleRioWindowManager});
            return;
        }
        HashMap<String, String> shareMainThreadParams = new HashMap<>();
        // The model is loaded into the edit context before buildParams, so the stat params match
        // the current view model.
        cyleRioWindowManager.mEditContext.loadFromModel(cyleRioWindowManager.mViewModel);
        shareMainThreadParams.putAll(cyleRioWindowManager.mEditContext.buildParams());
        // The share handler is built once and reused. Export params such as the file name and
        // result types keep the values from the first call, while stat params and night mode are
        // refreshed below on every call.
        if (cyleRioWindowManager.mShareExportHandler == null) {
            final HandlerConfig.HandlerConfigBuilder handlerConfigBuilder = new HandlerConfig.HandlerConfigBuilder();
            String assetsDir = EditFilterHelper.getAssetsDir(cyleRioWindowManager.mEditContext.getBizType());
            // This is true only for the "assets_screen_record" assets dir when night mode is off.
            boolean isFromNightToOrigin = TextUtils.equals(assetsDir, "assets_screen_record")
                    && !cyleRioWindowManager.mEditContext.isNightMode();
            ExportParams exportParams = new ExportParams.ExportRequestBuilder().setTitle(ResourceUtil.getString(R.string.camera_share_export_title_share_scan_image)).setFileName(cyleRioWindowManager.mViewModel.getFileName().getValue()).setLoginTip(ResourceUtil.getString(R.string.camera_export_login_scan)).setResultTypes(cyleRioWindowManager.getExportResultTypes()).setSelectable(true).setNightMode(cyleRioWindowManager.mEditContext.isNightMode()).setShowShareEntry(true).setStyleType(DocExportSwitch.isDocStyleEnabled() ? IExportManager.ExportStyleType.NORMAL_DOC : IExportManager.ExportStyleType.NORMAL).setFromNightToOrigin(isFromNightToOrigin)
                    .build();
            final ShareDialogConfig shareDialogConfig = new ShareDialogConfig.ShareDialogConfigBuilder().setLoadingView(cyleRioWindowManager.mWindow.getProgressLoading()).setLoadingText(ResourceUtil.getString(R.string.CyleRioWindowManager_3b3fdefb)).setDoneText(ResourceUtil.getString(R.string.CyleRioWindowManager_a1df1289)).build();
            handlerConfigBuilder
                    .setStatParams(shareMainThreadParams)
                    .setLoginSource(loginSource)
                    .setExportParams(exportParams)
                    .setExportProvider(new CyleRioExportProvider(cyleRioWindowManager.mEditContext, cyleRioWindowManager.mViewModel, cyleRioWindowManager.mRecoverExportFlagHelper, cyleRioWindowManager.mPagesManage, assetsDir))
                    .setDialogConfig(shareDialogConfig)
                    .setNightMode(cyleRioWindowManager.mEditContext.isNightMode())
                    .setFileManager(cyleRioWindowManager.mExportFileManager).setStatisticsParams(cyleRioWindowManager.buildStatisticsParams()).setFinishListener(cyleRioWindowManager.new ExportCallback2(null))
                    .setBizType(cyleRioWindowManager.mEditContext.getBizType());
            HandlerConfig handlerConfig = handlerConfigBuilder.build();
            // A chat callback selects the chat export handler. Its success result is ignored here.
            if (cyleRioWindowManager.mEditContext.getChatCallback() != null) {
                final ChatCyleRioExportHandler chatCyleRioExportHandler = new ChatCyleRioExportHandler(cyleRioWindowManager.mEditContext, cyleRioWindowManager.mViewModel, cyleRioWindowManager.mSVIPHelper, cyleRioWindowManager.mPagesManage);
                cyleRioWindowManager.mShareExportHandler = chatCyleRioExportHandler;
                chatCyleRioExportHandler.setResultCallback(new AbsAirModelCallBack<String>() {
                    @Override
                    protected void onSuccess(String data) {
                    }
                });
            } else {
                cyleRioWindowManager.mShareExportHandler = new ShareExportHandler(cyleRioWindowManager.mEditContext, cyleRioWindowManager.mViewModel, cyleRioWindowManager.mSVIPHelper, cyleRioWindowManager.mPagesManage);
            }
            cyleRioWindowManager.mShareExportHandler.setHandlerConfig(handlerConfig);
        }
        RecentlyManager recentlyManager = cyleRioWindowManager.mRecentlyManager;
        List<PaperImagePreviewViewModel<PaperResultPage>> pageList = cyleRioWindowManager.mViewModel.getPageList();
        ((RecentlyManagerImpl) recentlyManager).recordPages(pageList);
        ((HandlerConfig) cyleRioWindowManager.mShareExportHandler.getHandlerConfig()).updateStatParams(shareMainThreadParams);
        cyleRioWindowManager.mShareExportHandler.setNightMode(cyleRioWindowManager.mEditContext.isNightMode());
        cyleRioWindowManager.mShareExportHandler.showShareExportDialog();
        // This tracks whichever handler last showed a dialog.
        cyleRioWindowManager.mCurrentExportHandler = cyleRioWindowManager.mShareExportHandler;
        // The OCR edit finish is reported only on the share path.
        cyleRioWindowManager.reportOcrEditFinish("export");
    }

    /**
     * This returns the window field as it is, and it may be null.
     */
    static CyleRioWindow getWindow(CyleRioWindowManager paperWindowManager) {
        return paperWindowManager.mWindow;
    }

    private void insertNewPage(boolean needFilter, @Nullable LinkedHashSet<String> hookFlags, @Nullable Runnable loadingDone) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "92")) {
            surgeon.surgeon$dispatch("92", new Object[]{this, needFilter, hookFlags, loadingDone});
            return;
        }
        List<PaperImagePreviewViewModel<PaperResultPage>> list = mViewModel.getPageList();
        int uploadCount = mEditContext.getUploadCount();
        // Insertion is capped at the upload count. For example, with an upload count of 9 and 9
        // pages already present, the formatted tip is posted and nothing is inserted.
        if (list.size() >= uploadCount) {
            String errTip = String.format(Locale.CHINA, ResourceUtil.getString(R.string.CyleRioWindowManager_07eb3c51), Integer.valueOf(uploadCount));
            mViewModel.getToastEvent().post(errTip);
            return;
        }
        PaperResultPage anchorPage = null;
        // The anchor page and the conflict handler are used only when filtering is requested.
        // Otherwise both are null.
        if (needFilter) {
            PaperImagePreviewViewModel<PaperResultPage> anchor = mViewModel.getCurrentPage();
            if (anchor != null) {
                anchorPage = anchor.getPageInfo();
            }
        }
        // The start time is taken before the insert so DocumentLoadTask gets the time from this
        // request.
        final long workStartTime = System.currentTimeMillis();
        PageInsertRequest addTask = new PageInsertRequest.Builder()
                .setConflictHandler(needFilter ? mConflictHelper : null)
                .setAnchorPage(anchorPage)
                .setListener(new ListBuilderBase.PageChangeListenerBase() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onListUpdated(@NonNull ListBuilderBase builder) {
                        ISurgeon surgeon1 = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon1, "1")) {
                            surgeon1.surgeon$dispatch("1", new Object[]{this, builder});
                            return;
                        }
                        // The loading callback runs before the document load task is posted.
                        if (loadingDone != null) {
                            loadingDone.run();
                        }
                        ThreadManager.post(2, new DocumentLoadTask(this, hookFlags, workStartTime));
                    }
                })
                .build();
        mPagesManage.insertPages(addTask);
    }
}
