package com.alrivik.feature.study.edit;

import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.MutableLiveData;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.EditResultManager;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageListRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.RotateEditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.SimpleEditRequest;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.task.process.PageProcessUtil;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.webloading.WebLoadingListener;
import com.alrivik.feature.study.edit.webloading.WebLoadingManager;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.dococr.WordOcrTask;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.paper.SignLayer;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.signedit.handlers.MessageHandler;
import app.signedit.handlers.SignEditBase;
import app.signedit.handlers.SignEditStrokeCollector;
import app.stats.ResultStatReporter;
import app.study.translate.SyneToReporter;

import imageocr.jsapi.EditResultInfo;
import imageocr.jsapi.OcrEditWebHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.result2.ProcessListener;

import executor.ExecutorHolder;

import secondary.SecondaryPageConfig;
import secondary.SecondaryPageListener;
import secondary.SecondaryPageManager;

import result.control.PaperResultFacade;
import result.control.PaperUpdateHandler;

import logging.Logger2;

import app.study.camera2.StudyCameraListenerRegistry;

import container.ContainerSubject;
import container.ResultEditArgs;

import signconfig.SignConfigKeys;

/**
 * Coordinates the paper edit window: rotation, translation, signing, OCR, export types and the
 * loading overlay. Each method first offers its call to the surgeon hook under a fixed id; when
 * that id is supported, the hook's result stands and the local body is skipped.
 */
public class CyleRioWindowManager implements EditEventListener, StudyCameraListenerRegistry, WindowCallbacks, MessageHandler, ProcessListener, WebLoadingListener, PictureSource, CyleRioTaskHost {
    private static transient ISurgeon $surgeonFlag;
    private CyleRioWindow mWindow;
    private final CyleRioViewModel mViewModel;
    private final PaperResultFacade mPagesManage;
    private final PaperUpdateHandler mPageEdit;
    private final CyleRioContext mEditContext;
    private ValueCallback2<SignEditBase> mSignCacheCallback;
    private final WindowManager2 mWindowManager;
    @Nullable
    private WebLoadingManager mWeLoadingManager;
    private OcrEditWebHandler mImageOCRWebManager;
    private SecondaryPageManager mSecondaryPageManager;

    private ContainerSubject mContainerSubject;

    /**
     * The future completes only when PreviewResolver settles the completer it gets from
     * CallbackToFutureAdapter.
     */
    private ListenableFuture<Pair<String, String>> createSignNameFuture(PaperImagePreviewViewModel<PaperResultPage> currentPageModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "133")) {
            return (ListenableFuture<Pair<String, String>>) surgeon.surgeon$dispatch("133", new Object[]{this, currentPageModel});
        }
        return CallbackToFutureAdapter.getFuture(new PreviewResolver(this, currentPageModel));
    }

    private WebLoadingManager getOrCreateLoadingManager() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (WebLoadingManager) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        // Created lazily and kept for reuse. The first call needs mWindow to be set, because the
        // builder takes its context from the window.
        if (mWeLoadingManager == null) {
            // The loading overlay gives up after 10 seconds. This manager is the listener, so
            // timeout and finish events come back here.
            mWeLoadingManager = new WebLoadingManager.Builder(mWindow.getContext())
                    .setTimeout(10L, TimeUnit.SECONDS)
                    .setListener(this)
                    .setWindowManager(mWindowManager)
                    .build();
        }
        return mWeLoadingManager;
    }

    private SecondaryPageManager getOrCreateSecondaryPageManager() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "138")) {
            return (SecondaryPageManager) surgeon.surgeon$dispatch("138", new Object[]{this});
        }
        // Built once on first use. Later calls return the same manager, so the view model, context
        // and handler it holds are the ones present at that first call.
        if (mSecondaryPageManager == null) {
            SecondaryPageConfig config = new SecondaryPageConfig.Builder()
                    .setViewModel(mViewModel)
                    .setEditContext(mEditContext)
                    .setPageEdit(mPageEdit)
                    .setListener(new SecondaryPageListener() {
                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void onSecondaryResult(ValueCallback2<Boolean> callback) {
                            ISurgeon surgeon1 = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon1, "5")) {
                                surgeon1.surgeon$dispatch("5", new Object[]{this, callback});
                                return;
                            }
                            // A secondary page's result is answered by the page animation query,
                            // so the callback receives whatever queryPageAnimEnabled reports.
                            CyleRioWindowManager.handleSecondaryResult(CyleRioWindowManager.this, callback);
                        }
                    })
                    .build();
            mSecondaryPageManager = new SecondaryPageManager(config);
        }
        return mSecondaryPageManager;
    }

    static void handleSecondaryResult(CyleRioWindowManager manager, ValueCallback2<Boolean> callback) {
        manager.queryPageAnimEnabled(callback);
    }

    private void removeWatermarkBanners() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        // Only pages whose current banner is the watermark type are reset. Pages with no banner
        // (null value) or another banner type keep their state.
        for (PaperImagePreviewViewModel<PaperResultPage> viewModel : mViewModel.getPageModels()) {
            BannerUIData data = (BannerUIData) viewModel.getBannerLive().getValue();
            if (data != null && BannerUIData.TYPE.WATERMARK_REMOVER == data.getType()) {
                viewModel.resetPreviewState();
            }
        }
    }

    private void removeTextFixBanners() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        // Same as the watermark case, but matches TEXT_FIX banners only.
        for (PaperImagePreviewViewModel<PaperResultPage> viewModel : mViewModel.getPageModels()) {
            BannerUIData data = (BannerUIData) viewModel.getBannerLive().getValue();
            if (data != null && BannerUIData.TYPE.TEXT_FIX == data.getType()) {
                viewModel.resetPreviewState();
            }
        }
    }

    public static void onOcrEditResult(CyleRioWindowManager manager, EditResultInfo result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "136")) {
            surgeon.surgeon$dispatch("136", new Object[]{manager, result});
        } else if (result != null) {
            OcrEditWebHandler imageOCRWebManager = manager.mImageOCRWebManager;
            // The handler is destroyed and the field cleared before the panel is dismissed, so a
            // second result cannot destroy it twice. The OCR result is applied by the task passed
            // to dismissPanel.
            if (imageOCRWebManager != null) {
                imageOCRWebManager.destroy();
                manager.mImageOCRWebManager = null;
            }
            manager.mWindow.dismissPanel(1, new ApplyOcrResultTask(manager, result));
        }
    }

    static void callExitEditMode(CyleRioWindowManager manager, boolean z, boolean z1) {
        manager.exitEditMode(z, z1);
    }

    static void rebuildContainerItems(CyleRioWindowManager manager) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "131")) {
            surgeon.surgeon$dispatch("131", new Object[]{manager});
        } else {
            // The expected count is set before any args are added, one entry per page in page
            // order. For example, 3 pages give a count of 3, followed by 3 addArgs calls.
            manager.mContainerSubject.setExpectedCount(manager.mViewModel.getPageModels().size());
            for (int index = 0; index < manager.mViewModel.getPageModels().size(); index++) {
                ResultEditArgs args = manager.createResultEditArgs(true, manager.mViewModel.getPageModels().get(index));
                manager.mContainerSubject.addArgs(args);
            }
        }
    }

    private List<IExportManager.ExportResultType> getExportResultTypes() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "58")) {
            return (List<IExportManager.ExportResultType>) surgeon.surgeon$dispatch("58", new Object[]{this});
        }
        List<IExportManager.ExportResultType> resultTypes = new ArrayList<>();
        resultTypes.add(IExportManager.ExportResultType.PDF);
        resultTypes.add(IExportManager.ExportResultType.WORD_FORM);
        resultTypes.add(IExportManager.ExportResultType.EXCEL);
        resultTypes.add(IExportManager.ExportResultType.JPEG);
        resultTypes.add(IExportManager.ExportResultType.LONG_JPEG);
        // PC appears only when PC export is enabled. It is inserted just before PRINT, so PRINT is
        // always the last entry.
        if (ShareExportConstants.isPcExportEnabled()) {
            resultTypes.add(IExportManager.ExportResultType.PC);
        }
        resultTypes.add(IExportManager.ExportResultType.PRINT);
        return resultTypes;
    }

    private void rotateCurrentPage(boolean clockwise) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "107")) {
            surgeon.surgeon$dispatch("107", new Object[]{this, clockwise});
            return;
        }

        PaperImagePreviewViewModel<PaperResultPage> currentPage = mViewModel.getCurrentPageModel();
        // With no current page, no request is sent and no stat is reported.
        if (currentPage == null) {
            return;
        }
        if (clockwise) {
            SimpleEditRequest request = new SimpleEditRequest.Builder()
                    .setPage(currentPage.getPageInfo(), true)
                    .setCallback(new EditRequestCallback() {
                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void onSuccess(EditUpdateRequest request) {

                        }

                        @Override
                        public void onFailure(EditUpdateRequest request) {

                        }

                        @Override
                        public void onResult(boolean success, @NonNull EditUpdateRequest request,
                                             @Nullable EditRequestCallback.ErrorReason reason) {
                            ISurgeon surgeon1 = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon1, "1")) {
                                surgeon1.surgeon$dispatch("1", new Object[]{this, Boolean.valueOf(success), request, reason});
                                return;
                            }

                            // On failure the page is exchanged with a copy of itself. Success
                            // needs no extra work here.
                            if (!success) {
                                PaperResultPage newPage = currentPage.getPageInfo();
                                if (newPage != null) {
                                    PaperResultPage origPage = newPage.copy();
                                    if (origPage != null) {
                                        CyleRioWindowManager.exchangePages(CyleRioWindowManager.this, newPage, origPage, true);
                                    }
                                }
                            }
                        }
                    }).build();
            mPageEdit.applyPageSort(request);
        } else {
             RotateEditRequest request = new RotateEditRequest.Builder()
                 .setPage(currentPage.getPageInfo(), true)
                 .setCallback(new EditRequestCallback() {
                     private static transient ISurgeon $surgeonFlag;

                     @Override
                     public void onSuccess(EditUpdateRequest request) {

                     }

                     @Override
                     public void onFailure(EditUpdateRequest request) {

                     }

                     @Override
                     public void onResult(boolean success, @NonNull EditUpdateRequest request,
                                          @Nullable EditRequestCallback.ErrorReason reason) {
                         ISurgeon surgeon1 = $surgeonFlag;
                         if (InstrumentAPI.support(surgeon1, "1")) {
                             surgeon1.surgeon$dispatch("1", new Object[]{this, Boolean.valueOf(success), request, reason});
                             return;
                         }

                         // On failure the page is restored from its parent page. If the page has
                         // no parent, it stays as it is.
                         if (!success) {
                             PaperResultPage newPage = currentPage.getPageInfo();
                             if (newPage != null) {
                                 PaperResultPage origPage = newPage.getParentPage();
                                 if (origPage != null) {
                                     CyleRioWindowManager.exchangePages(CyleRioWindowManager.this, newPage, origPage, false);
                                 }
                             }
                         }
                     }
                 }).build();
             mPageEdit.applyPageSort(request);
        }
        // Runs as soon as the request is queued, without waiting for its result callback.
        observeCurrentIndex();
        // Only the clockwise path reports onAdd; the other path reports onRemove. Both key the
        // report on the current page id.
        if (currentPage.getPageInfo() != null) {
            if (clockwise) {
                ResultStatReporter.forPage(currentPage.getPageInfo().getId()).onAdd();
            } else {
                ResultStatReporter.forPage(currentPage.getPageInfo().getId()).onRemove();
            }
        }
    }

    public static void updateWindowData(CyleRioWindowManager this$0, TranslateArgs args) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this$0, args});
            return;
        }

        // A translate result is shown only while the shadow is visible. A null args value is
        // ignored.
        if (!this$0.mEditContext.isShadowVisible() || args == null) {
            return;
        }
        this$0.mWindow.showTranslateResult(args);
    }

    static void refreshPageState(CyleRioWindowManager manager) {
        manager.observeCurrentIndex();
    }

    public static void onResumeWindow(CyleRioWindowManager this$0, CameraEventHub.StudyMainEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "53")) {
            surgeon.surgeon$dispatch("53", new Object[]{this$0});
            return;
        }

        // If the page list is not ready when the window resumes, edit mode is exited with both
        // flags set.
        if (!this$0.mViewModel.isPageListReady()) {
            this$0.exitEditMode(true, true);
        }
    }

    static void callRefreshPageContainer(CyleRioWindowManager manager, int pageIndex) {
        manager.refreshPageContainer(pageIndex);
    }

    public static void toggleTranslation(CyleRioWindowManager this$0, Boolean active) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this$0});
        } else {
            // The previous state is read once before anything is posted. postValue is
            // asynchronous, so every later line works from this pre-toggle value.
            boolean wasActive = this$0.mViewModel.getTranslateState().getActiveLive().getValue() == Boolean.TRUE;
            MutableLiveData<Boolean> toggleLive = this$0.mViewModel.getTranslateState().getToggleLive();
            toggleLive.postValue(!wasActive);
            SyneToReporter.reportBottomTransClick(this$0.mEditContext, wasActive);
            this$0.mViewModel.getTranslateState().getActiveLive().postValue(!wasActive);
            this$0.mViewModel.getRefreshState().getSignal().notifyChanged(new Object());
            // Default auto-to-zh args are posted only when translation is being turned on and the
            // current page has no translation yet. Turning translation off never changes the args.
            if (!wasActive && this$0.mViewModel.getCurrentPageModel() != null
                    && this$0.mViewModel.getCurrentPageModel().getTranslateLive().getValue() == null) {
                this$0.mViewModel.getTranslateArgsLive().postValue(new TranslateArgs("auto", "zh", false));
            }
        }
        // These two reports run on both paths, including when the hook handled the toggle.
        CyleRioStat.reportTranslateClick(this$0.mEditContext.buildBaseParams());
        CyleRioStat.reportFunctionBarShow(this$0.mEditContext, "translation");
    }

    static WebLoadingManager getLoadingManager(CyleRioWindowManager $this) {
        return $this.getOrCreateLoadingManager();
    }

    static void resetTimeMark(CyleRioWindowManager $this) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "64")) {
            surgeon.surgeon$dispatch("64", new Object[]{$this});
            return;
        }

        // A delay of 0 schedules the page-switch task without waiting.
        $this.postSwitchPageTask(0L);
    }

    public static void startSignNameFlow(CyleRioWindowManager this$0, CameraEventHub.StudyMainEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            surgeon.surgeon$dispatch("37", new Object[]{this$0});
            return;
        }

        PaperImagePreviewViewModel<PaperResultPage> currentPageModel = this$0.mViewModel.getCurrentPageModel();
        Pair<String, String> files = this$0.getPageImageUrls(currentPageModel);
        // Signing stops when no image URLs are found or the first one is empty. That first URL
        // becomes the context title.
        if (files == null || TextUtils.isEmpty(files.first)) {
            return;
        }

        SignLayer signLayer = currentPageModel.getPageInfo().getInfo().getSignLayer();
        currentPageModel.getPageInfo().getInfo().getSignLayer();

        SignNameContext context = new SignNameContext();
        context.setTag(this$0.mEditContext.getSessionId());
        context.setAutoSave(this$0.mEditContext.isNightMode());
        context.setLabel(currentPageModel.getPageInfo().getId());
        context.setTitle(files.first);
        context.putConfig(SignConfigKeys.ENTRY, this$0.mEditContext.getConfigOrDefault(SignConfigKeys.ENTRY, "default"));
        context.putConfig(SignConfigKeys.PAGE_TAG, currentPageModel.getPageInfo().getPageTag());
        context.putConfig(SignConfigKeys.SUB_ENTRY, this$0.mEditContext.getConfigOrDefault(SignConfigKeys.SUB_ENTRY, "default"));
        context.setSource("scan_document");
        context.setShowTitle(true);
        context.setConfirmable(this$0.mEditContext.isMultiCombine());

        // The sign items are put into a new list, so the editor works on its own list rather than
        // the layer's.
        if (signLayer != null && signLayer.getSignItems() != null) {
            context.setPendingItems(new ArrayList<>(signLayer.getSignItems()));
        }
        context.setScanType(this$0.mEditContext.getCameraSubTab() != null ? this$0.mEditContext.getCameraSubTab().getSubTab() : null);
        context.setPageCount(this$0.mEditContext.getFileCount());

        // Expects no sign flow to be pending. The field is cleared only when a result arrives.
        Logger2.check(this$0.mSignCacheCallback == null);

        CyleRioStat.reportCyleRioPrint(CyleRioStat.putSourceId(this$0.mEditContext.buildBaseParams(), currentPageModel.getPageInfo())
                , this$0.mViewModel, this$0.mEditContext);

        // The context holds this callback only through a WeakReference. This field is the strong
        // reference that keeps it alive until it runs. It clears itself first, so a new flow can
        // start even when the result is not a stroke collector.
        this$0.mSignCacheCallback = (result) -> {
            this$0.mSignCacheCallback = null;
            // Only stroke results update the page. After applying them, the page is marked as
            // signed and the container at the current index is redrawn.
            if (result instanceof SignEditStrokeCollector) {
                SignEditStrokeCollector strokeCollector = (SignEditStrokeCollector) result;
                PageListRequest request = new PageListRequest.Builder()
                        .setPages(strokeCollector.getStrokes())
                        .setPage(currentPageModel.getPageInfo(), true).build();
                this$0.mPageEdit.applyResultUpdate(request);
                this$0.mEditContext.setUserOptState("has_sign", 1);
                this$0.refreshPageContainer(this$0.mViewModel.getPageIndexLive().getValue());
            }
        };
        context.setCallbackTarget(SignEditStrokeCollector.class, new WeakReference<>(this$0.mSignCacheCallback));

        this$0.queryPageAnimEnabled(new SignNameEditOpener(context));
    }

    public static void startDocOcr(CyleRioWindowManager this$0, CameraEventHub.StudyMainEvent event) {
        // The page limit comes from CMS and defaults to 500. A value that is not a number also
        // falls back to 500. With the default, 500 pages pass and 501 show the limit toast.
        int limit;
        String limitStr = CMSService.getInstance().getParamConfig("doc_scan_max_ocr_count", String.valueOf(500));
        try {
            limit = Integer.parseInt(limitStr);
        } catch (Throwable e) {
            limit = 500;
        }
        List<PaperImagePreviewViewModel<PaperResultPage>> pageModels = this$0.mViewModel.getPageModels();
        // A null page list skips the limit check.
        if (pageModels != null && pageModels.size() > limit) {
            this$0.mViewModel.getToastChannel().notifyChanged(
                    String.format(ResourceUtil.getString(R.string.CyleRioWindowManager_88730c82), limit)
            );
            return;
        }
        // These checks run before the hook is consulted, so they apply on both paths.
        if (PageProcessUtil.isFullCrop(pageModels, new float[]{
                0, 0, 1, 0, 1, 1, 0, 1})) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PaperEditWindowManager_c6d78d1f), Toast.LENGTH_SHORT);
            return;
        }

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon.surgeon$dispatch("39", new Object[]{this$0});
        } else {
            PaperImagePreviewViewModel<PaperResultPage> pageModel = this$0.mViewModel.getCurrentPageModel();
            if (pageModel != null) {
                CyleRioStat.reportOcrClick(this$0.mEditContext.buildBaseParams(), pageModel.getPageInfo(), this$0.mEditContext, this$0.mViewModel);
                WordOcrTask task = new WordOcrTask();
                task.setScanSource(EditResultManager.getInstance());
                task.setCropEnabled(false);
                HashMap<String, String> extra = new HashMap<>();
                extra.put("session_id", this$0.mEditContext.getSessionId());
                extra.put("source_id", pageModel.getPageInfo().getId());

                float[] defaultCropRect = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
                List<PaperImagePreviewViewModel<PaperResultPage>> allPageModels = this$0.mViewModel.getPageModels();
                List<PaperResultPage> pages = new ArrayList<>();
                for (PaperImagePreviewViewModel<PaperResultPage> model : allPageModels) {
                    pages.add(model.getPageInfo());
                }
                // Pages are refreshed before their states are requested, so the futures belong to
                // the refreshed pages.
                this$0.mPageEdit.refreshPages(pages);
                LinkedHashMap prepareFutures = this$0.mPagesManage.getStatesFor(pages);
                // The start time is captured before loading begins and is passed on to the
                // recognition step.
                final long time = System.currentTimeMillis();
                this$0.mViewModel.setProgressText(ResourceUtil.getString(R.string.CyleRioWindowManager_bd2ebfbf));
                final PaperWebLoadingFlow loadingFlow = new PaperWebLoadingFlow();
                loadingFlow.getParams().put("progress_text", ResourceUtil.getString(R.string.sk_word_recognizing));
                loadingFlow.getParams().put("prepare_future", prepareFutures);
                // The loading flow waits on the same futures that gate recognition below.
                loadingFlow.waitForAll(prepareFutures);
                this$0.getOrCreateLoadingManager().startLoading(loadingFlow);
                // Start recognition once every page has finished preparing.
                Futures.h(prepareFutures.values()).a(() -> {
                    startOcrRecognition(this$0, time, task, allPageModels, pageModel, defaultCropRect, extra, loadingFlow);
                }, ExecutorHolder.getExecutor());
            }
        }
        // Runs whenever the limit and crop checks pass, including when the hook handled the call
        // or there is no current page.
        this$0.reportOcrEditFinish("word");
    }

}
