package com.alrivik.feature.study.edit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.qieditorui.QIEditUIMode;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.addmore.BookAddMoreController;
import com.alrivik.feature.study.edit.addmore.TakeMoreController;
import com.alrivik.feature.study.edit.addmore.TakeMoreHelper;
import com.alrivik.feature.study.edit.ai.PaperAIEditManager;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.classify.PaperClassifyHandler;
import com.alrivik.feature.study.edit.export.CloudExportUploader;
import com.alrivik.feature.study.edit.export.ExportTimerController;
import com.alrivik.feature.study.edit.export.ShareExportWrapper;
import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.EmptyImageContext;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.SelectedImageInfo;
import com.alrivik.feature.study.edit.result.domain.PagesChangeCallback;
import com.alrivik.feature.study.edit.result.domain.PagesManageListener;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.task.CorrectAnimationManager;
import com.alrivik.feature.study.edit.view.Level2BottomPanel;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.feature.study.edit.webloading.WebLoadingListener;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.detector.render.QuadrilateralRender;
import com.alrivik.feature.study.main.resultpage.ResultPageCallback;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.feature.study.shareexport.ShareExportDelegate;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import aicommand.EditSessionTracker;
import app.edit.config.ImageCache;
import app.signedit.handlers.MessageHandler;
import app.study.camera2.StudyCameraListenerRegistry;
import app.study.translate.TransResultPresenter2;
import appcontext.AppContextHolder;
import bannertrack.EditItemTracker;
import bridge.BridgeRegistry;
import cameraparams.CameraParamKeysHolder;
import cms.CmsConfig;
import container.ContainerSubject;
import container.PageCacheWriter;
import container.PageCacheWriterImpl;
import container.ScanSession;
import doctab.DocTabHandler;
import environment.AppEnvironment;
import executors.ExecutorHolder;
import imagetab.ImageTabHandler;
import paper.edit.task.ContourDetectTask;
import paper.toolbar.PaperToolsConfig;
import app.result2.ProcessListener;
import recently.RecentlyManager;
import recently.RecentlyManagerImpl;
import result.control.PaperResultFacade;
import result.control.PaperUpdateHandler;
import scan.edit.support.AiCommandController;
import util.StringUtils2;
import study.split.core.PaperPageFactory;
import ui.tooltab.ToolTabInfo;

public class CyleRioWindowManager implements EditEventListener, StudyCameraListenerRegistry, WindowCallbacks, MessageHandler,
        ProcessListener, WebLoadingListener, PictureSource, CyleRioTaskHost {
    private static transient ISurgeon $surgeonFlag;
    /**
     * This static field is shared by all instances and overwritten by each new one.
     */
    public static String SESSION_ID;
    /**
     * This is the preview most recently bound to the helpers. It is compared by identity to avoid
     * rebinding the same page.
     */
    private PaperImagePreviewViewModel<PaperResultPage> mLastImageContext;
    // 窗口
    private CyleRioWindow mWindow;
    private final CyleRioStat.FirstTimeClickState mFirstTimeClickState;
    private boolean mPreprocessInited;
    private final Runnable mNotifySwitchPageRunnable;
    private boolean mHasStatOCREditFinish;
    // 窗口绑定生命周期适配器
    private final ResultLifecycleOwner mPelteZaOwner;
    private final CyleRioContext mEditContext;
    @NonNull
    private final CyleRioViewModel mViewModel;
    private final WindowManager2 mWindowManager;
    private final PaperResultFacade mPagesManage;
    private final PaperUpdateHandler mPageEdit;
    @Deprecated
    private final PaperResultManager mSourceContextHelper;
    private final ExportTimerController mRecoverExportFlagHelper;
    private final ShareExportWrapper mExportFileManager;
    private final CameraSVIPHelper mSVIPHelper;
    private final CorrectAnimationManager mCorrectAnimationManager;
    private final PaperClassifyHandler mClassifyManager;
    private final ContourDetectTask mFilterGuideManager;
    private final ScreenshotGuard mScreenSnapshotManager;
    // 最近使用内容管理
    private final RecentlyManager mRecentlyManager;
    // ai能力
    private final PaperAIEditManager mPaperAIEditManager;
    // 添加更多助手类
    private final BookAddMoreController mSpecialTabCaptureMoreHelper;
    private final TakeMoreController mCommonCaptureMoreHelper;
    private final CyleRioConflictHandler mConflictHelper;
    private final CyleRioPreviewBinder mFilterSelectObserver;
    private ContainerSubject mContainerSubject;
    private PaperScanTabOcrManager mScanTabOcrManager;
    private ResultPageCallback mScanTabOcrJsEventHelper;
    // 翻译功能管理类
    private TransResultPresenter2 mTranslateManager;
    private final ResolutionImproveFilterConfigHelper mResolutionImproveFilterConfigHelper;

    interface EditCallback {}

    public CyleRioWindowManager(@NonNull CyleRioContext cyleRioContext, @NonNull CyleRioViewModel cyleRioViewModel,
            @NonNull WindowManager2 windowManager2) {
        boolean defaultSortEnabled = false;
        // All first-click flags start true. Each tab handler reports with its flag and then clears
        // it, so only the first click on each tab in this window is reported as a first click.
        CyleRioStat.FirstTimeClickState clickState = new CyleRioStat.FirstTimeClickState();
        clickState.wordClicked = true;
        clickState.excelClicked = true;
        clickState.imageClicked = true;
        clickState.filterClicked = true;
        clickState.pdfClicked = true;
        mFirstTimeClickState = clickState;
        mPreprocessInited = false;
        // This reads the current index when it runs, not when it is posted, so it always reports
        // the latest page.
        mNotifySwitchPageRunnable = new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void run() {
                // When the ISurgeon hook supports this id, the call is handed to it and the normal
                // body is skipped. The same pattern applies throughout this class.
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                CyleRioWindowManager.accessWindow(manager)
                        .notifySwitchPage((Integer) CyleRioWindowManager.accessViewModel(manager).getCurrentIndexLive().getValue());
            }
        };
        mHasStatOCREditFinish = false;
        mPelteZaOwner = new ResultLifecycleOwner();
        this.mEditContext = cyleRioContext;
        // The window lifecycle owner is set on the context before any helper receives the context.
        // The observers below that use cyleRioContext.getLifecycleOwner() rely on this.
        cyleRioContext.setLifecycleOwner(mPelteZaOwner);
        this.mViewModel = cyleRioViewModel;
        this.mWindowManager = windowManager2;
        mPagesManage = new PaperResultFacade(cyleRioContext.getResultDomain());
        class PagesManageObserver implements PagesChangeCallback, PagesManageListener {
            private static transient ISurgeon $surgeonFlag;

            PagesManageObserver() {}

            @Override
            public void onPagesRemoved(@Nullable PagesManageListener.SceneInfo sceneInfo, @NonNull List<PaperPage> pages) {
                boolean handled = false;
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this, sceneInfo, pages});
                    return;
                }
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                // Only removals from a split are handled here. Other scenes are ignored.
                if (sceneInfo != null && sceneInfo.scene == PagesManageListener.SCENE.SPLIT) {
                    HashSet<String> pageIds = new HashSet<>();
                    for (PaperPage page : pages) {
                        pageIds.add(page.getPageId());
                    }
                    // The ids are collected into a set, so duplicate pages count once. The refresh
                    // runs only if the view model reports that something was removed.
                    handled = CyleRioWindowManager.accessViewModel(manager).removeSplitPages(pageIds);
                }
                if (handled) {
                    CyleRioWindowManager.refreshAfterSplit(manager);
                }
            }

            @Override
            public void onDataChanged() {}

            @Override
            public void onPagesAdded(@Nullable PagesManageListener.SceneInfo sceneInfo, @NonNull List<PaperPage> pages) {
                boolean handled = false;
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, sceneInfo, pages});
                    return;
                }
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                // Split pages are wrapped in new previews and inserted at sceneInfo.position. If
                // the insert is rejected, they fall through to the normal add path below, just
                // like non-split pages.
                if (sceneInfo != null && sceneInfo.scene == PagesManageListener.SCENE.SPLIT) {
                    ArrayList<PaperImagePreviewViewModel<PaperResultPage>> previews = new ArrayList<>();
                    for (PaperPage page : pages) {
                        PaperImagePreviewViewModel<PaperResultPage> preview = new PaperImagePreviewViewModel<>(
                                CyleRioWindowManager.accessEditContext(manager),
                                CyleRioWindowManager.accessLifecycleOwner(manager));
                        preview.setPaperPage(page);
                        previews.add(preview);
                    }
                    handled = CyleRioWindowManager.accessViewModel(manager)
                            .insertSplitPages(sceneInfo.position, sceneInfo.count, previews);
                }
                if (handled) {
                    CyleRioWindowManager.refreshAfterSplit(manager);
                } else {
                    // The window gets the pages at once, and the pages-added notification follows
                    // 100 ms later on thread pool 2.
                    CyleRioWindowManager.accessWindow(manager).onPagesAdded(pages);
                    ThreadManager.postDelayed(2, new Runnable() {
                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void run() {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "1")) {
                                surgeon.surgeon$dispatch("1", new Object[]{this});
                                return;
                            }
                            CyleRioWindowManager.notifyPagesAdded(CyleRioWindowManager.this);
                        }
                    }, 100L);
                }
            }

            @Override
            public void onPagesUpdated(PagesManageListener.SceneInfo sceneInfo, List pages) {}

            @Override
            public void onPageReplaced(PagesManageListener.SceneInfo sceneInfo, PaperPage oldPage, PaperPage newPage) {}
        }
        // Page change callbacks run on the shared executor, not necessarily on the main thread.
        mPagesManage.addListener(new PagesManageObserver(), ExecutorHolder.get());
        mPageEdit = new PaperUpdateHandler(cyleRioContext.getResultDomain());
        mSourceContextHelper = new PaperResultManager(mPagesManage, cyleRioContext);
        mRecoverExportFlagHelper = new ExportTimerController(cyleRioContext, mPagesManage);
        // The export path and tag come from the biz type, and the biz type is also used as the
        // export session id.
        mExportFileManager = new ShareExportWrapper.ShareExportBuilder().setDataHolder(mPagesManage)
                .setBizName(CloudExportUploader.toCloudPath(EditFilterHelper.getCloudSavePath(cyleRioContext.getBizType())))
                .setAutoRetry(CyleRioViewModel.getAutoRetryFlag())
                .setOwner(mPelteZaOwner).setExportTag(EditFilterHelper.getDocTypeKey(cyleRioContext.getBizType()))
                .setSessionId(cyleRioContext.getBizType()).setExportSource(new ShareExportDelegate())
                .setResultTypes(getExportResultTypes()).build();
        mSVIPHelper = new CameraSVIPHelper.Builder("paper").setSource(cyleRioViewModel.getSvipSource()).setShowDialog(true)
                .setCallback(new CameraSVIPHelper.SvipCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onResult(String source) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, source});
                    return;
                }
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                if (CyleRioWindowManager.accessEditContext(manager).getExportRecord() != null) {
                    CyleRioWindowManager.accessEditContext(manager).getExportRecord().getClass();
                }
            }
        }).build();
        mCorrectAnimationManager = new CorrectAnimationManager(cyleRioContext);
        mClassifyManager = new PaperClassifyHandler(cyleRioContext, cyleRioViewModel);
        mFilterGuideManager = new ContourDetectTask(cyleRioContext);
        mScreenSnapshotManager = new ScreenshotGuard(cyleRioViewModel, mPelteZaOwner);
        mRecentlyManager = new RecentlyManagerImpl(cyleRioContext.getBizType(), cyleRioContext.getFilterStore());
        ((RecentlyManagerImpl) mRecentlyManager).load();
        ((RecentlyManagerImpl) mRecentlyManager).setProcessListener(this);
        // The recent title is posted rather than set, so observers get it on a later main-thread
        // pass.
        mViewModel.getPageTitleLive().postValue(((RecentlyManagerImpl) mRecentlyManager).getRecent());
        mPaperAIEditManager = new PaperAIEditManager(mPelteZaOwner, cyleRioViewModel, mPagesManage, cyleRioContext,
                new PaperAIEditManager.AiActionCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onWatermarkRemoval() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "3")) {
                    surgeon.surgeon$dispatch("3", new Object[]{this});
                    return;
                }
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                manager.openWatermarkRemovalWithHint(true, false);
                CyleRioWindowManager.showWatermarkTip(manager);
            }

            @Override
            public void onHandwritingRemoval() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this});
                    return;
                }
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                manager.openHandwritingRemovalWithHint(true, false);
                CyleRioWindowManager.showHandwritingTip(manager);
            }

            @Override
            public void onPortraitRemoval() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "4")) {
                    surgeon.surgeon$dispatch("4", new Object[]{this});
                    return;
                }
                CyleRioWindowManager.this.openPortraitRemovalWithHint(true, false);
            }

            @Override
            public void onAnswerRemoval() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                manager.openAnswerRemovalWithTip(true, false);
                CyleRioWindowManager.showAnswerTip(manager);
            }
        });
        mSpecialTabCaptureMoreHelper = new BookAddMoreController(CameraSubTabID.get(cyleRioContext.getBizType()),
                cyleRioContext.getCameraType());
        // Multi mode is off unless the context config sets it.
        boolean booleanValue = (Boolean) cyleRioContext.getConfigValue(CameraParamKeysHolder.MULTI_MODE_ENABLED, Boolean.FALSE);
        TakeMoreHelper helper = new TakeMoreHelper(0, cyleRioContext.getCameraType(), true, booleanValue);
        helper.setAllowMulti(true);
        helper.setRetakeEnabled(false);
        helper.setExtraInfo("scan_document");
        helper.setTitle(ResourceUtil.getString(R.string.paper_scan_shoot_count_limit));
        String detectType = EditFilterHelper.getDetectTypeOrDefault(cyleRioContext.getBizType());
        // The real-time detector class is passed only when the config flag is on and the engine
        // module for this detect type is ready. Otherwise null is passed.
        boolean useRealtimeDetector = AppEnvironment.getBoolean("is_use_walle_realtime", detectType, false)
                && WamaEngine.getInstance().moduleReady(detectType);
        helper.configureDetector(EditFilterHelper.getDetectType(cyleRioContext.getBizType()),
                useRealtimeDetector ? EditFilterHelper.getDetectorClass(cyleRioContext.getBizType()) : null,
                QuadrilateralRender.class);
        mCommonCaptureMoreHelper = helper;
        mConflictHelper = new CyleRioConflictHandler(cyleRioContext, cyleRioViewModel);
        // 窗口生命周期绑定
        addLifecycleListener(mSourceContextHelper);
        mViewModel.getConfirmDialogLive().observeEvent(mPelteZaOwner, value -> onConfirmDialog(this, value));
        mViewModel.getManagerStateLive().observeEvent(mPelteZaOwner, new ManagerStateObserver(this));
        mViewModel.getFilterStateLive().observeEvent(mPelteZaOwner, new CyleRioStateObserver(this));
        mViewModel.getResultDialogLive().observeEvent(mPelteZaOwner, value -> onResultDialog(this, value));
        mViewModel.getDocOcrLive().observeEvent(mPelteZaOwner, value -> onDocOcr(this, value));
        mViewModel.getFilterChangeLive().observeEvent(mPelteZaOwner, new Observer() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onChanged(Object value) {
                // The cast runs before the hook check, so a value of any other type fails even
                // when the hook would take the call.
                FilterSelectEvent event = (FilterSelectEvent) value;
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, event});
                } else {
                    CyleRioWindowManager.this.changeFilter(event, null, null);
                }
            }
        });
        mViewModel.getPdfExportLive().observeEvent(mPelteZaOwner, new PdfExportObserver());
        mViewModel.getPageUpdateLive().observeEvent(mPelteZaOwner, value -> onPageUpdate(this, value));
        mViewModel.getResumeLive().observeEvent(mPelteZaOwner, value -> handleResume(this, value));
        CyleRioWindowManager manager = this;
        mViewModel.getWatermarkToggleLive().observeEvent(mPelteZaOwner, enabled -> {
            // This toggles against the current state, where only Boolean.TRUE counts as on. TRUE
            // turns it off; false or null turns it on.
            manager.toggleWatermarkRemoval(!(manager.mViewModel.getToolbarFlags().getWatermarkState().getValue() == Boolean.TRUE));
            manager.removeWatermarkBanners();
        });
        mViewModel.getHeadRemovalLive().observeEvent(mPelteZaOwner,
                enabled -> manager.toggleHeadRemoval(!(manager.mViewModel.getToolbarFlags().getHeadState().getValue() == Boolean.TRUE)));
        mViewModel.getOpenSourceLive().observeEvent(mPelteZaOwner, openInfo -> {
            HashMap<String, String> params = new HashMap<>();
            if (openInfo != null) {
                params.put("open_source", openInfo.getSourceName());
            }
            manager.initResolutionImprove(params);
            manager.resetResolutionBanner();
        });
        mViewModel.getSplitTipLive().observe(mPelteZaOwner, value -> handleSplitTip(this, value));
        mViewModel.getHandwritingRemovalLive().observeEvent(mPelteZaOwner, enabled -> {
            Object value = manager.mViewModel.getToolbarFlags().getSecondState().getValue();
            Boolean trueValue = Boolean.TRUE;
            // The first argument inverts the current state. The second is true only when the event
            // value itself is Boolean.TRUE.
            manager.toggleHandwritingRemoval(!(value == trueValue), enabled == trueValue);
            manager.removeHandwritingRemoverPages();
        });
        mViewModel.getEditParamsLive().observe(mPelteZaOwner, value -> handleEditParams(this, value));
        mViewModel.getAnswerRemovalLive().observeEvent(mPelteZaOwner, enabled -> {
            manager.updateAnswerRemoval(!(manager.mViewModel.getToolbarFlags().getAnswerState().getValue() == Boolean.TRUE));
            manager.removeAnswerRemoverPages();
        });
        mFilterSelectObserver = new CyleRioPreviewBinder(mViewModel);
        // This rebinds only when the current preview differs from the last bound one.
        // mLastImageContext is updated only for PaperImagePreviewViewModel, so every switch onto
        // an EmptyImageContext reports the empty image again. All three helpers share one
        // page-valid future for the same page.
        mViewModel.getCurrentIndexLive().observe(mPelteZaOwner, index -> {
            BasePreviewViewModel<PaperResultPage> current = manager.mViewModel.getCurrentImage();
            manager.mViewModel.setCurrentImage(current);
            if (manager.mLastImageContext != current) {
                if (current instanceof PaperImagePreviewViewModel) {
                    PaperImagePreviewViewModel<PaperResultPage> preview = (PaperImagePreviewViewModel) current;
                    ListenableFuture<Boolean> pageValid = manager.mPageEdit.isPageValid(preview);
                    manager.mFilterSelectObserver.setPreviewSource(current);
                    manager.mClassifyManager.bindPage(current, pageValid);
                    manager.mFilterGuideManager.bindPage(current, pageValid);
                    manager.mCorrectAnimationManager.bindPage(current, pageValid);
                    manager.mLastImageContext = preview;
                    // Each newly bound page is stamped with a fresh task id from the result
                    // manager before it is refreshed.
                    manager.mPageEdit.updatePageTimestamp(preview, manager.mSourceContextHelper.nextTaskId());
                    manager.mPageEdit.refreshPage(preview);
                } else if (current instanceof EmptyImageContext) {
                    CyleRioStat.reportEmptyImage(manager.mEditContext.getStatParams());
                }
                // The page-switch notification is scheduled 1000 ms after any change of bound
                // preview, including a switch to an empty page.
                manager.postSwitchPageTask(1000L);
            }
        });
        mViewModel.getEnhanceLive().observe(mPelteZaOwner, value -> cyleRioContext.setPaperImageType(value));
        mViewModel.getSearchCropLive().observeEvent(mPelteZaOwner, value -> handleSearchCrop(this, value));
        mViewModel.getPaintLive().observeEvent(mPelteZaOwner, event -> manager.handleEditEntry(false));
        mViewModel.getWordOcrStartLive().observeEvent(mPelteZaOwner, event -> manager.handleEditEntry(true));
        mViewModel.getFilterConfigLive().observeEvent(mPelteZaOwner, value -> startSignNameFlow(this, value));
        mViewModel.getAntiTheftLive().observeEvent(mPelteZaOwner, value -> showAntiTheftWatermark(this, value));
        mViewModel.getPageStatLive().observeEvent(mPelteZaOwner, value -> reportCurrentPageStat(this, value));
        mViewModel.getMosaicLive().observeEvent(mPelteZaOwner,
                event -> manager.openEditMode(Collections.singletonList(QIEditUIMode.MOSAIC)));
        mViewModel.getTextLive().observeEvent(mPelteZaOwner,
                event -> manager.openEditMode(Collections.singletonList(QIEditUIMode.TEXT)));
        mViewModel.getGraffitiLive().observeEvent(mPelteZaOwner,
                event -> manager.openEditMode(Collections.singletonList(QIEditUIMode.GRAFFITI)));
        mViewModel.getAllToolsLive().observeEvent(mPelteZaOwner, event -> {
            ArrayList<QIEditUIMode> modes = new ArrayList<>();
            // Tools are offered in a fixed order: graffiti, text, then mosaic.
            modes.add(QIEditUIMode.GRAFFITI);
            modes.add(QIEditUIMode.TEXT);
            // 存在类型13的滤镜时不提供马赛克
            if (manager.mEditContext.getFilterStore().getFilterByType(13) == null) {
                modes.add(QIEditUIMode.MOSAIC);
            }
            manager.openEditMode(modes);
        });
        mViewModel.getBatchLive().observeEvent(mPelteZaOwner, enabled -> {
            if (enabled == Boolean.TRUE) {
                CyleRioStat.reportBatchCommit(manager.mEditContext.getStatParams());
            }
        });
        // Any position other than "last" or "right_bottom" is reported as a shoot-more click.
        mViewModel.getSaveStateLive().observeEvent(mPelteZaOwner, position -> {
            if (StringUtils2.equalsTo(position, "last")) {
                CyleRioStat.reportLastPageAddClick(manager.mEditContext.getStatParams());
            } else if (StringUtils2.equalsTo(position, "right_bottom")) {
                CyleRioStat.reportAddPagesClick(manager.mEditContext.getStatParams());
            } else {
                CyleRioStat.reportShootMoreClick(manager.mEditContext.getStatParams());
            }
            manager.onAddMoreClicked();
        });
        mViewModel.getRestoreLive().observeEvent(mPelteZaOwner, value -> handleRestore(this, value));
        mViewModel.getExportLive().observeEvent(mPelteZaOwner, value -> manager.openReorderWindow());
        mViewModel.getTranslateToggleLive().observeEvent(mPelteZaOwner, value -> handleTranslateToggle(this, value));
        mViewModel.getFullScreenExitLive().observeEvent(mPelteZaOwner, value -> handleFullScreenExit(this, value));
        mViewModel.getScanOcrLive().observeEvent(mPelteZaOwner, value -> handleScanOcr(this, value));
        mViewModel.getToolbarFlags().getSelectionState().observe(mPelteZaOwner, value -> handleSelectionState(this, value));
        mViewModel.getToolbarFlags().getOriginState().observe(mPelteZaOwner, args -> {
            manager.mViewModel.getPageManager().setPageArgs(args);
            // This is true only for non-null args whose origin flag is false. Null args clear the
            // flag.
            boolean modified = args != null && !args.getOrigin();
            manager.mViewModel.getToolbarFlags().getOriginFlag().setValue(modified);
        });
        mViewModel.getPageSwitchLive().observeEvent(mPelteZaOwner, value -> {
            manager.setHandwritingRepairFlag(!(manager.mViewModel.getToolbarFlags().getHandwritingState().getValue() == Boolean.TRUE));
            manager.removeTextFixBanners();
        });
        mViewModel.getToolbarFlags().getTipState().observe(mPelteZaOwner, value -> onTranslateModeChanged(this, value));
        mViewModel.getSelectedLive().observeEvent(mPelteZaOwner, value -> handleSelectedPages(this, value));
        mViewModel.getRestoreWordLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            manager.mWindow.getWebVariable("window.embedRestoreWord.pageText", text -> {
                try {
                    // Text counts as missing when it is empty, the literal string null, or a pair
                    // of double quotes.
                    if (!TextUtils.isEmpty(text) && !"null".equals(text) && !"\"\"".equals(text)) {
                        ((ClipboardManager) AppContextHolder.getContext().getSystemService("clipboard"))
                                .setPrimaryClip(ClipData.newPlainText("text", text));
                        manager.mViewModel.getToastLive().emit(ResourceUtil.getString(R.string.CyleRioWindowManager_05bd8d95));
                    } else {
                        manager.mViewModel.getToastLive().emit(ResourceUtil.getString(R.string.CyleRioWindowManager_d021b176));
                    }
                } catch (Exception e) {
                    manager.mViewModel.getToastLive().emit(ResourceUtil.getString(R.string.CyleRioWindowManager_3f1e2204));
                }
            });
            // The click is reported right away, before the asynchronous web lookup returns, so it
            // is counted whatever the outcome.
            CyleRioStat.reportCopyTextClick(manager.mEditContext.getStatParams());
        });
        mViewModel.getSearchWordLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            manager.mWindow.getWebVariable("window.embedRestoreWord.pageText", text -> {
                try {
                    if (!TextUtils.isEmpty(text) && !"null".equals(text) && !"\"\"".equals(text)) {
                        WebWindowParams webWindowParams = new WebWindowParams();
                        webWindowParams.loadFromWhere = WebWindowParams.LOAD_FROM_DEFAULT;
                        // The search URL comes from CMS, with a built-in default. The $query$
                        // placeholder is replaced by the page text URL-encoded as UTF-8. Any
                        // exception here, including from encoding, shows the failure toast.
                        webWindowParams.tabId = CMSService.getInstance()
                                .getParamConfig("cms_scan_word_tab_search_url",
                                "https://search.example/s?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&from=YOUR_CHANNEL_ID &by=scan_wordtabi&q=$query$&uc_biz_str=OPT%3aW_ENTER_ANI%401%7cOPT%3aTOOLBAR_STYLE%401%7cOPT%3aS_BAR_BG_COLOR%40FFFFFF")
                                .replace("$query$", URLEncoder.encode(text, "UTF-8"));
                        BridgeRegistry.getWebPageBridge().openPage(webWindowParams, true);
                    } else {
                        manager.mViewModel.getToastLive().emit(ResourceUtil.getString(R.string.CyleRioWindowManager_4973b745));
                    }
                } catch (Exception e) {
                    manager.mViewModel.getToastLive().emit(ResourceUtil.getString(R.string.CyleRioWindowManager_faa615ff));
                }
            });
            CyleRioStat.reportSearchTextClick(manager.mEditContext.getStatParams());
        });
        mViewModel.getCurrentPageLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            manager.mWindow.getWebVariable("window.embedRestoreWord.curPageIndex", value -> pageIndexChanged(manager, value));
            CyleRioStat.reportRestoreWordPageClick(manager.mEditContext.getStatParams());
        });
        // mContainerSubject and mWindow are not assigned at this point in the constructor. These
        // handlers depend on both being set by the time their events arrive.
        mViewModel.getEnterPageLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            manager.mViewModel.getFormatTypeLive().setValue(0);
            manager.mContainerSubject.setCurrentTab("image");
            // Preprocessing runs at most once. It starts eagerly for format 0 or relic input, and
            // otherwise on first entry to the image tab.
            if (!manager.mPreprocessInited) {
                manager.startPreprocess();
            }
            CyleRioStat.reportPictureTabClick(manager.mEditContext.getStatParams());
        });
        mViewModel.getWordTabLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            // Tab names and indexes go together: word is 1, excel is 2 and pdf is 3, matching the
            // formatType values used at construction.
            manager.switchPage("word", 1);
            CyleRioStat.reportWordTabClick(manager.mEditContext.getStatParams(), manager.mViewModel, manager.mEditContext,
                    manager.mFirstTimeClickState.wordClicked);
            manager.mFirstTimeClickState.wordClicked = false;
        });
        mViewModel.getPdfTabLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            manager.switchPage("pdf", 3);
            CyleRioStat.reportPdfTabAll(manager.mEditContext.getStatParams(), manager.mViewModel, manager.mEditContext,
                    manager.mFirstTimeClickState.pdfClicked);
            manager.mFirstTimeClickState.pdfClicked = false;
        });
        mViewModel.getExcelTabLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            manager.switchPage("excel", 2);
            CyleRioStat.reportCyleRioAllFirst(manager.mEditContext.getStatParams(), manager.mViewModel, manager.mEditContext,
                    manager.mFirstTimeClickState.excelClicked);
            manager.mFirstTimeClickState.excelClicked = false;
        });
        mViewModel.getClassifyLive().observeEvent(cyleRioContext.getLifecycleOwner(), classifyResult -> {
            // When classification is handled, edit mode is left before the export flag is
            // notified.
            if (manager.mClassifyManager.handleClassify(classifyResult, manager.mViewModel.getCurrentImageContext(),
                    manager.mViewModel.getImageList().size(), manager).handled) {
                manager.exitEditMode(false, false);
                manager.mRecoverExportFlagHelper.notifyFlag8();
            }
        });
        mViewModel.getNextPageLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            HashMap<String, String> params = manager.mEditContext.getStatParams();
            params.put("direction", "right");
            CyleRioStat.reportTurnPagesClick(params);
        });
        mViewModel.getPrevPageLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            HashMap<String, String> params = manager.mEditContext.getStatParams();
            params.put("direction", "left");
            CyleRioStat.reportTurnPagesClick(params);
        });
        mViewModel.getPageTapLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            PaperImagePreviewViewModel<PaperResultPage> preview = manager.mViewModel.getCurrentImageContext();
            if (preview != null) {
                CyleRioStat.reportOriginalContrastClick(manager.mEditContext.getStatParams());
                PaperResultPage page = preview.getPageInfo();
                // The snapshot is used if the page has one; otherwise the live page is used.
                PaperResultPage snapshot = page.getSnapshot();
                if (snapshot != null) {
                    page = snapshot;
                }
                ImageCache.CropInfo cropInfo = page.getCropImage();
                // The crop info is captured before the correction task starts. After the task, the
                // selection is applied only if the enhance flag is still TRUE, the same preview is
                // still current, and the crop is valid. This keeps a late result off a page the
                // user has switched away from.
                manager.mSourceContextHelper.startCorrectionTask(preview, page).addListener(() -> {
                    if (manager.mViewModel.getPaperImageType().peek() == Boolean.TRUE
                            && manager.mViewModel.getCurrentImageContext() == preview && cropInfo != null
                            && cropInfo.isValid()) {
                        SelectedImageInfo selectedImage = PaperPageFactory.create(1, cropInfo);
                        preview.getSelectedImageLive().setValue(selectedImage);
                    }
                }, ExecutorHolder.get());
            }
        });
        mViewModel.getClearImageLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> {
            PaperImagePreviewViewModel<PaperResultPage> preview = manager.mViewModel.getCurrentImageContext();
            if (preview != null) {
                preview.getSelectedImageLive().setValue(null);
            }
        });
        mViewModel.getFilterPayTipsLive().observe(cyleRioContext.getLifecycleOwner(), shown -> {
            if (shown == Boolean.TRUE) {
                CyleRioStat.reportFilterRecently(manager.getCurrentFilter(), manager.mEditContext.getStatParams());
            }
        });
        mViewModel.getFilterHintLive().observeEvent(cyleRioContext.getLifecycleOwner(),
                event -> CyleRioStat.reportFilterRecentlyShow(manager.getCurrentFilter(), manager.mEditContext.getStatParams()));
        mViewModel.getRotateOnLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> manager.rotateCurrentPage(true));
        mViewModel.getRotateOffLive().observeEvent(cyleRioContext.getLifecycleOwner(), event -> manager.rotateCurrentPage(false));
        mViewModel.getOcrResultLive().observeEvent(cyleRioContext.getLifecycleOwner(), result -> manager.onImageOcrResult(result));
        // This observer is not bound to a lifecycle owner, so it keeps receiving events while the
        // window is inactive. It marks the window active before handling the result.
        mViewModel.getImageOcrLive().observeEventForever(result -> {
            manager.onWindowActive();
            manager.onImageOcrResult(result);
        });
        mViewModel.getFormatLive().observeEvent(mPelteZaOwner, new Observer() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onChanged(Object value) {
                ToolTabInfo tabInfo = (ToolTabInfo) value;
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, tabInfo});
                } else {
                    CyleRioWindowManager manager = CyleRioWindowManager.this;
                    // Open sub panels are closed before the new tab is sent to the panel state.
                    CyleRioWindowManager.closeSubPanels(manager);
                    CyleRioWindowManager.accessViewModel(manager).getPanelState().sendEvent(tabInfo);
                    CyleRioStat.reportFunctionBarShow(CyleRioWindowManager.accessEditContext(manager),
                            CyleRioStat.toolTabName(tabInfo.getAction()));
                }
            }
        });
        mViewModel.getCaptureFinishLive().observeEvent(mPelteZaOwner, event -> {
            manager.resetEditState();
            manager.mViewModel.getTabCloseLive().sendEvent(null);
            CyleRioStat.reportFunctionBarShow(manager.mEditContext, "recommend");
        });
        mViewModel.getFilterResetLive().observeEvent(mPelteZaOwner, event -> {
            manager.mViewModel.getToolbarFlags().getCoverState().setValue(Boolean.TRUE);
            MutableLiveData<Boolean> loadingFlag = manager.mViewModel.getToolbarFlags().getLoadingFlag();
            Boolean falseValue = Boolean.FALSE;
            // These flags are set synchronously, while the save and tip flags below are posted.
            // Observers of the posted ones see the change on a later main-thread pass.
            loadingFlag.setValue(falseValue);
            manager.mViewModel.getToolbarFlags().getHintFlag().setValue(falseValue);
            manager.mViewModel.getPanelState().sendEvent(null);
            manager.hideTranslatePanel();
            manager.mViewModel.getToolbarFlags().getSaveLive().postValue(falseValue);
            manager.mViewModel.getToolbarFlags().getTipState().postValue(falseValue);
            manager.mViewModel.getSecondPanelLive().sendEvent(null);
            CyleRioStat.reportFilterClick(manager.mEditContext.getStatParams());
            CyleRioStat.reportFunctionBarShow(manager.mEditContext, "filter");
        });
        // The first element of the pair is the show flag and the second is the banner. The banner
        // type is recorded for the page even when it is not shown, but nothing happens unless the
        // current page is a PaperImagePreviewViewModel.
        mViewModel.getBannerClickLive().observe(mPelteZaOwner, pair -> {
            BannerUIData banner = (BannerUIData) pair.second;
            boolean show = (Boolean) pair.first;
            if (manager.mViewModel.getCurrentImage() instanceof PaperImagePreviewViewModel) {
                PaperImagePreviewViewModel<PaperResultPage> preview = (PaperImagePreviewViewModel) manager.mViewModel.getCurrentImage();
                manager.mViewModel.getBannerManager().recordBannerType(preview.getPageInfo().getId(), banner.getBannerType());
                if (show) {
                    manager.mViewModel.getBannerManager().showBanner(banner);
                    preview.getHdLive().setValue(Boolean.TRUE);
                }
                CyleRioStat.reportBannerShow(banner, manager.mEditContext.getStatParams());
                EditItemTracker.trackBannerShow(banner);
            }
        });
        mViewModel.getResultPageModel().getLoadStateLive().observeEvent(mPelteZaOwner,
                value -> handleResultLoadState(this, value));
        mViewModel.getBannerShowLive().observe(mPelteZaOwner, banner -> {
            if (manager.mViewModel.getCurrentImage() instanceof PaperImagePreviewViewModel) {
                PaperImagePreviewViewModel<PaperResultPage> preview = (PaperImagePreviewViewModel) manager.mViewModel.getCurrentImage();
                manager.mViewModel.bindBanner(preview, banner);
            }
            // The close is reported even when the current page is not a preview.
            CyleRioStat.reportBannerClose(banner, manager.mEditContext.getStatParams());
        });
        mViewModel.getExitCancelLive().observe(mPelteZaOwner, value -> exitCancel(this, value));
        mViewModel.getSaveEnabledLive().observe(mPelteZaOwner,
                enabled -> manager.mEditContext.setAutoSaveEnabled(enabled == Boolean.TRUE));
        mViewModel.getTypeLive().observe(mPelteZaOwner, type -> manager.mWindow.setBottomPanelType(type));
        mViewModel.getToolbarFlags().getRuntimeFlag().observeEvent(mPelteZaOwner, value -> toggleTranslation(this, value));
        mViewModel.getCommandEvents().getSubmitLive().observeEvent(mPelteZaOwner, event -> {
            manager.openAiCommandPanel(true, false);
            EditSessionTracker.onCommandSubmit(manager.mEditContext);
        });
        mViewModel.getCommandEvents().getResetLive().observeEvent(mPelteZaOwner, value -> onPreviewPageChanged(this, value));
        mViewModel.bindResultStore(mPagesManage.getResultStore());
        mViewModel.bindWindow(this, mViewModel);
        if (cyleRioContext.getFormatType() == 0 || cyleRioContext.isFromRelic()) {
            startPreprocess();
        }
        mViewModel.getFilterCommandLive().observeEvent(mPelteZaOwner, value -> handleFilterCommand(this, value));
        mContainerSubject = new ContainerSubject();
        // The image subject is registered only when a result domain exists.
        if (cyleRioContext.getResultDomain() != null) {
            mContainerSubject.putSubject("image", cyleRioContext.getResultDomain());
        }
        // If the ISurgeon hook supports id "23", it takes over this whole block. In that case
        // mScanTabOcrManager is never assigned here, but the registration under id "22" below
        // still dereferences it.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this});
        } else {
            mViewModel.getFormatTypeLive().postValue(cyleRioContext.getFormatType());
            PageCacheWriter cacheWriter = cyleRioContext.getCacheWriter();
            if (cacheWriter == null) {
                cacheWriter = new PageCacheWriterImpl();
            }
            // An existing export task supplies its own OCR manager, and its page controller is
            // left as it is. Otherwise a new manager is built and reported under a session keyed
            // by the biz type. That session then becomes the context's page controller, which is
            // read again further down.
            if (cyleRioContext.getExportTask() != null) {
                mScanTabOcrManager = cyleRioContext.getExportTask().getScanTabOcrManager();
            } else {
                mScanTabOcrManager = new PaperScanTabOcrManager();
                ScanSession scanSession = new ScanSession();
                scanSession.put("tab_id", cyleRioContext.getBizType());
                scanSession.put("dim_0", cyleRioContext.getBizType());
                mScanTabOcrManager.setReporter(scanSession);
                mScanTabOcrManager.setListener(cacheWriter);
                mScanTabOcrManager.getOcrCore().setPageCount(mViewModel.getImageList().size());
                mScanTabOcrManager.getOcrCore().initPages(cyleRioContext.getBizType(), mViewModel.getImageList(),
                        cyleRioContext.getFilterStore());
                cyleRioContext.setPageController(scanSession);
            }
            mContainerSubject.addSubject(mScanTabOcrManager.getOcrCore());
            mContainerSubject.setPageController(cyleRioContext.getPageController());
            mContainerSubject.putSubject("word", mScanTabOcrManager.getOcrCore());
            mContainerSubject.setCacheWriter(cacheWriter);
            mScanTabOcrManager.getOcrCore().setCallback(this);
            mScanTabOcrManager.setViewModel(mViewModel);
            mScanTabOcrManager.setTabTag("paperscan_scantab");
            mScanTabOcrJsEventHelper = mScanTabOcrManager.getJsEventHelper();
            // formatType 1, 2 and 3 select the word, excel and pdf tabs. Any other value,
            // including 0 for images, leaves the current tab unset here. The same numbers are
            // written to getFormatTypeLive by the tab click handlers.
            int formatType = cyleRioContext.getFormatType();
            if (formatType != 1) {
                if (formatType != 2) {
                    if (formatType == 3) {
                        mContainerSubject.setCurrentTab("pdf");
                    }
                } else {
                    mContainerSubject.setCurrentTab("excel");
                }
            } else {
                mContainerSubject.setCurrentTab("word");
            }
            List<PaperImagePreviewViewModel<PaperResultPage>> images = mViewModel.getImageList();
            // Page size is written only into an empty cache writer. setPageSize is then called
            // once per image in order, not just for the first image.
            boolean needPageSize = cacheWriter.getPageCount() == 0;
            for (int i = 0; i < images.size(); i++) {
                PaperImagePreviewViewModel<PaperResultPage> preview = images.get(i);
                if (needPageSize) {
                    cacheWriter.setPageSize(preview.getPageInfo().getOriginalImage().getWidth(),
                            preview.getPageInfo().getOriginalImage().getHeight());
                }
                ListenableFuture<Boolean> pageReady = mPageEdit.isPageReady(preview);
                // A null readiness future skips that page. The callback gets the page's list index
                // `i` and runs on the main executor.
                if (pageReady != null) {
                    pageReady.addListener(new ImagePreviewCallbackTask(preview, cacheWriter, i), ThreadManager.getMainExecutor());
                }
            }
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "22")) {
            surgeon1.surgeon$dispatch("22", new Object[]{this});
        } else {
            ImageTabHandler imageTabHandler = new ImageTabHandler();
            imageTabHandler.setViewModel(this.mViewModel);
            imageTabHandler.setPagesManage(mPagesManage);
            mContainerSubject.registerHandler("image", imageTabHandler);
            DocTabHandler docTabHandler = new DocTabHandler();
            docTabHandler.setOcrCore(mScanTabOcrManager.getOcrCore());
            docTabHandler.setTableCore(mScanTabOcrManager.getTableCore());
            mContainerSubject.registerHandler("word", docTabHandler);
            // A single DocTabHandler instance serves the word, excel and pdf tabs. Only the image
            // tab has its own handler.
            mContainerSubject.registerHandler("excel", docTabHandler);
            mContainerSubject.registerHandler("pdf", docTabHandler);
        }
        mTranslateManager = new TransResultPresenter2(this.mViewModel, this, mPelteZaOwner);
        this.mViewModel.getBannerManager().getBannerStateLive().observeEvent(this.mEditContext.getLifecycleOwner(),
                value -> handleBannerState(this, value));
        // A pending banner is delivered once and then cleared. Tool tabs are rebuilt only outside
        // translate and topic mode, and only if some bottom item has action 31. An empty list
        // returns immediately.
        this.mViewModel.getBottomItemsLive().observe(this.mEditContext.getLifecycleOwner(), items -> {
            Pair<BannerUIData, Boolean> pendingBanner = manager.mViewModel.getBannerManager().getPendingBanner();
            if (pendingBanner != null) {
                manager.mViewModel.getBannerManager().getBannerStateLive().sendEvent(pendingBanner);
                manager.mViewModel.getBannerManager().clearPending(null);
            }
            if (!manager.mEditContext.isTranslateMode() && !manager.mEditContext.isTopicMode()) {
                Iterator<Level2BottomPanel.ItemData> iterator = items.iterator();
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }
                } while (iterator.next().action != 31);
                manager.mViewModel.getToolTabsLive().setValue(PaperToolsConfig.instance.buildToolTabs(true, manager.mEditContext));
            }
        });
        this.mViewModel.getViewStateHolder().getLive().observe(this.mEditContext.getLifecycleOwner(),
                value -> handleViewState(this, value));
        this.mViewModel.getSyncLive().observeEvent(this.mEditContext.getLifecycleOwner(), sync -> {
            if (sync == Boolean.TRUE) {
                manager.syncPages();
            }
        });
        // With saving enabled, the default bottom items are set at once and no suggestion timeout
        // is scheduled.
        if (this.mViewModel.getSaveEnabledLive().getValue() == Boolean.TRUE) {
            this.mViewModel.getBottomItemsLive().setValue(
                    PaperToolsConfig.instance.buildToolItems(null, this.mEditContext.getToolScene(), this.mEditContext.getPageFlag()));
        } else {
            ISurgeon surgeon2 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon2, "1")) {
                surgeon2.surgeon$dispatch("1", new Object[]{this});
            } else {
                // The timeout defaults to 5000 ms and can be changed through CMS. If no suggested
                // items have filled the bottom bar when it fires, the default tool items are used.
                // The timeout stats are then reported with suggest_time set to this value.
                long timeout = CmsConfig.getLong("cms_paper_suggest_time_out", 5000L);
                PaperToolsConfig toolsConfig = PaperToolsConfig.instance;
                // Sorting is switched on only when there is more than one image. With 0 or 1
                // images it keeps defaultSortEnabled, which is false.
                toolsConfig.setSortEnabled(this.mViewModel.getImageList().size() > 1 ? true : defaultSortEnabled);
                toolsConfig.setTimestamp(System.currentTimeMillis());
                // 超时仍未收到推荐时使用默认底部工具栏
                ThreadManager.postDelayed(2, () -> {
                    if (manager.mViewModel.getBottomItemsLive().getValue() == null) {
                        manager.mViewModel.getBottomItemsLive().setValue(PaperToolsConfig.instance.buildToolItems(null,
                                manager.mEditContext.getToolScene(), manager.mEditContext.getPageFlag()));
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.putAll(manager.mEditContext.getStatParams());
                    params.put("dim_1", "timeout");
                    params.put("suggest_time", String.valueOf(timeout));
                    CyleRioStat.reportSuggestData(false, timeout);
                    CyleRioSuggestTracer.recordSuggestReceived(SESSION_ID, -1, params);
                    CyleRioSuggestTracer.reportTaskFinished(SESSION_ID, -1, params);
                }, timeout);
            }
        }
        // SESSION_ID is static and gets a fresh 32-character value (a UUID with its four dashes
        // removed) for each new manager. The timeout task posted above only reads it when it runs,
        // at least `timeout` ms later. So it sees this value, unless a newer instance has replaced
        // it in the meantime.
        CyleRioSuggestTracer.startSuggestRootSpan(SESSION_ID = UUID.randomUUID().toString().replace("-", ""));
        CyleRioSuggestTracer.startSuggestReceivingSpan(SESSION_ID);
        // When AI is enabled, the edit titles of filters that have a tab config are registered as
        // selected keys. Null filter items and empty titles are skipped.
        if (mPaperAIEditManager.getPresenter().isAiEnabled()) {
            for (FilterItem filterItem : this.mEditContext.getFilterStore().getFilterItems()) {
                if (filterItem == null) {
                    continue;
                }
                FilterConfig filterConfig = this.mViewModel.getPageManager().getPageStates().findTab(filterItem.getId());
                if (filterConfig != null && !TextUtils.isEmpty(filterConfig.getEditTitle())) {
                    AiCommandController.addSelectedKey(filterConfig.getEditTitle());
                }
            }
            mPaperAIEditManager.getPresenter().loadAiParams(this.mEditContext.getStatParams());
        }
        mResolutionImproveFilterConfigHelper = new ResolutionImproveFilterConfigHelper();
    }
}
