package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.feature.study.edit.addmore.BookAddMoreController;
import com.alrivik.feature.study.edit.addmore.TakeMoreController;
import com.alrivik.feature.study.edit.ai.PaperAIEditManager;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.classify.ClassifyBannerData;
import com.alrivik.feature.study.edit.classify.PaperClassifyHandler;
import com.alrivik.feature.study.edit.export.ExportTimerController;
import com.alrivik.feature.study.edit.imgpreview.EmptyImageContext;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.PaperClassify;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeSet;
import com.alrivik.feature.study.edit.result.domain.model.update.PageIdChangeSet;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.webloading.WebLoadingListener;
import com.alrivik.feature.study.edit.webloading.WebLoadingManager;
import com.alrivik.feature.study.home.toast.ToastStatHelper;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;
import com.alrivik.feature.study.main.dococr.DocOcrCallback;
import com.alrivik.feature.study.main.dococr.WordOcrTask;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.feature.study.shareexport.BaseExportHandler;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceHelper;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import scan.edit.support.WebLoadingObserver;

import appcontext.ContextManager;

import bannerstat.BannerRecorder;

import container.ContainerItem;
import container.ContainerSubject;
import container.PagePathResolver;

import doublepage.DoublePageStat;

import editparams.EditParamKeys;

import editwindow.EditWindowListener;

import executor.ExecutorHolder;

import hdbanner.HdBannerData;

import messaging.MessageBus;

import pageevent.PageEventListener;

import pageimage.PageImage;

import result.control.PaperResultFacade;
import result.control.PaperUpdateHandler;

import app.result2.ProcessListener;

import reorder.ReorderCallback;
import reorder.ReorderDataProvider;
import reorder.ReorderItem;

import textutil.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Drives the paper edit window. The static helpers take the manager as their first argument and
 * read its fields directly.
 */
public class CyleRioWindowManager implements EditEventListener, EditWindowListener, WindowCallbacks, PageEventListener,
        ProcessListener, WebLoadingListener, CyleRioTaskHost, PictureSource {
    /**
     * When this flag supports a method's id, that method passes its arguments to surgeon$dispatch
     * and skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;
    private WebLoadingObserver mAiLoadingManager;
    private BaseExportHandler<?, ?> mCurrentExportHandler;
    private ReorderCallback mReorderCallbackCache;
    @Nullable
    private WebLoadingManager mWeLoadingManager;
    private CyleRioWindow mWindow;
    private final ResultLifecycleOwner mPelteZaOwner;
    private final CyleRioContext mEditContext;
    private final CyleRioViewModel mViewModel;
    private final WindowManager2 mWindowManager;
    private final PaperResultFacade mPagesManage;
    private final PaperUpdateHandler mPageEdit;
    @Deprecated
    private final SourceContextHelper mSourceContextHelper;
    private final ExportTimerController mRecoverExportFlagHelper;
    private final PaperClassifyHandler mClassifyManager;
    private final PaperAIEditManager mPaperAIEditManager;
    private final BookAddMoreController mSpecialTabCaptureMoreHelper;
    private final TakeMoreController mCommonCaptureMoreHelper;
    private final CyleRioConflictHandler mConflictHelper;
    private ContainerSubject mContainerSubject;
    private ScanTabOcrJsEventHelper mScanTabOcrJsEventHelper;

    public static void showEditConfirmDialog(CyleRioWindowManager manager, CameraEventHub.Event event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "51")) {
            surgeon.surgeon$dispatch("51", new Object[]{manager});
        } else {
            EditConfirmDialog dialog = new EditConfirmDialog(ContextManager.getContext());
            CyleRioStat.statConfirmDialogShow(manager.mEditContext);
            dialog.setDialogType(1);
            dialog.setOnConfirmClickListener(view -> onConfirmDialogClick(manager, dialog, view));
            dialog.setOnCancelClickListener(view -> {
                CyleRioStat.statConfirmDialogCancel(manager.mEditContext);
                manager.mViewModel.getConfirmDialogEvent().emit(null);
                dialog.dismiss();
            });
            dialog.setOnCloseClickListener(new DialogCloseListener(dialog));
            dialog.show();
        }
    }

    static void requestCurrentIndex(CyleRioWindowManager manager) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "117")) {
            surgeon.surgeon$dispatch("117", new Object[]{manager});
        } else {
            manager.queryCurrentIndex(new CurrentIndexCallback(manager));
        }
    }

    public static void openMultiCropFromJs(CyleRioWindowManager manager, Integer pageIndex) {
        manager.openMultiCrop(true, pageIndex);
    }

    static void refreshContainerItem(CyleRioWindowManager manager, int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "119")) {
            surgeon.surgeon$dispatch("119", new Object[]{manager, index});
        } else {
            // index must be valid for getPageItems. The item at that slot is rebuilt and replaced
            // in place.
            ContainerItem item = manager.createContainerItem(false, manager.mViewModel.getPageItems().get(index));
            manager.mContainerSubject.updateItem(index, item);
        }
    }

    public static void startOcr(CyleRioWindowManager manager, long startTime, WordOcrTask task,
            List<PaperImagePreviewViewModel<PaperResultPage>> items, PaperImagePreviewViewModel<PaperResultPage> currentItem,
            float[] fs, HashMap params, OcrProgressHandler progressHandler) {
        boolean started = false;
        // The duration is recorded before any check, so it is logged even when OCR never starts.
        CyleRioPerfStat.statDuration("ocr", System.currentTimeMillis() - startTime, manager.mEditContext.buildBaseParams());
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            started = (Boolean) surgeon.surgeon$dispatch("40",
                    new Object[]{manager, task, items, currentItem, fs, params, progressHandler});
        } else if (items.size() > 0) {
            // One session id, made from the device id and the current millisecond time, is shared
            // by every page of this OCR run.
            String sessionId = StatUtils.getDeviceId() + "_" + System.currentTimeMillis();
            task.setSessionId(sessionId);
            int size = items.size();
            task.setPageCount(size);
            // prefer the cropped image, then a usable enhanced one, then a usable original one
            PageImage.Info cropImage = currentItem.getPageInfo().getCropImage();
            String path;
            String url;
            if (cropImage != null) {
                path = cropImage.getPath();
                url = cropImage.getUrl();
            } else {
                PageImage.Info enhanceImage = currentItem.getPageInfo().getEnhanceImage();
                // The enhanced image counts only when it is loaded or ready. The crop image above
                // is taken whatever its state.
                if (enhanceImage != null && (enhanceImage.isLoaded() || enhanceImage.isReady())) {
                    path = enhanceImage.getPath();
                    url = enhanceImage.getUrl();
                } else {
                    path = null;
                    url = null;
                }
            }
            // The original image is the fallback whenever the earlier choice produced neither a
            // path nor a url. This includes a crop image whose path and url are both empty.
            if (TextUtils.isEmpty(path) && TextUtils.isEmpty(url)) {
                PageImage.Info originImage = currentItem.getPageInfo().getOriginImage();
                if (originImage != null && (originImage.isLoaded() || originImage.isReady())) {
                    path = originImage.getPath();
                    url = originImage.getUrl();
                }
            }
            int indexOf = items.indexOf(currentItem);
            if (!TextUtils.isEmpty(path) || !TextUtils.isEmpty(url)) {
                task.setResultListener(new OcrResultListener(manager, task, items, fs, params, sessionId, size, indexOf));
                task.setCancelListener(progressHandler::onCancel);
                int[] failCount = new int[1];
                // starts with the current page, then goes on with the following ones
                for (int i = 0; i < size; i++) {
                    int startIndex = indexOf;
                    // Pages are visited starting from the current one and wrapping around, e.g.
                    // size 4 and indexOf 2 give the order 2, 3, 0, 1.
                    int pageIndex = (i + startIndex) % size;
                    boolean notCurrent = pageIndex != startIndex;
                    int total = size;
                    DocOcrCallback callback = (success, message) -> {
                        // Only the current page's outcome is reported to the progress handler.
                        // Callbacks for the other pages only update the busy state and the export
                        // flags.
                        if (pageIndex == startIndex) {
                            if (success) {
                                progressHandler.onSuccess();
                            } else {
                                progressHandler.onFail();
                            }
                        }
                        // Every page callback, successful or not, marks OCR finished and clears
                        // the busy flag.
                        manager.mRecoverExportFlagHelper.markOcrFinished();
                        manager.mViewModel.getBusyLive().postValue(Boolean.FALSE);
                        // the failure message is shown once every page failed with one
                        if ((failCount[0] += !success && !StringUtil.isEmpty(message) ? 1 : 0) == total) {
                            progressHandler.onFail();
                            ToastManager.getInstance().showToast(message, 1);
                        }
                    };
                    // started becomes true if at least one page starts. A page that fails to start
                    // reports failure only when it is the current page, and the other pages are
                    // still tried.
                    if (manager.startPageOcr(task, items, fs, params, pageIndex, sessionId, size, indexOf, notCurrent, callback)) {
                        started = true;
                    } else if (pageIndex == indexOf) {
                        progressHandler.onFail();
                    }
                }
            }
        }
        // This catches every case where nothing was started: an empty item list, or no usable path
        // or url on the current page. In the dispatched branch the dispatch result decides.
        if (!started) {
            progressHandler.onFail();
        }
    }

    private void captureMore() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "45")) {
            surgeon.surgeon$dispatch("45", new Object[]{this});
            return;
        }
        ensurePreprocessed();
        List<PaperImagePreviewViewModel<PaperResultPage>> items = mViewModel.getPageItems();
        int size = items.size();
        // When the page count has reached the maximum, e.g. a maximum of 20 with 20 items, a limit
        // toast is shown and capture does not start.
        if (mEditContext.getMaxPageCount() - size <= 0) {
            String tips = String.format(Locale.CHINA, ResourceHelper.getString(R.string.paper_scan_shoot_count_limit),
                    Integer.valueOf(mEditContext.getMaxPageCount()));
            ToastManager.getInstance().showCommonToast(tips, 1);
            return;
        }
        mRecoverExportFlagHelper.markAddMore();
        String lastPath;
        if (items.size() > 0) {
            PaperImagePreviewViewModel<PaperResultPage> lastItem = items.get(items.size() - 1);
            PageImage.Info enhanceImage = lastItem.getPageInfo().getEnhanceImage();
            // The last page's enhanced image path is used when it is ready, otherwise its original
            // image path.
            lastPath = (enhanceImage == null || !enhanceImage.isReady() ? lastItem.getPageInfo().getOriginImage() : enhanceImage).getPath();
        } else {
            lastPath = null;
        }
        TakeMoreController captureMoreHelper;
        CaptureMoreHandler handler;
        // The special-tab controller gets the current tab info before it is started. Other tabs
        // use the common controller.
        if (mEditContext.isSpecialTab()) {
            mSpecialTabCaptureMoreHelper.setTabInfo(mEditContext.getSpecialTabInfo());
            captureMoreHelper = mSpecialTabCaptureMoreHelper;
            handler = new SpecialTabCaptureMoreHandler(mSourceContextHelper, this, mEditContext, mViewModel,
                    mScanTabOcrJsEventHelper, mPagesManage);
        } else {
            captureMoreHelper = mCommonCaptureMoreHelper;
            handler = new CommonCaptureMoreHandler(mSourceContextHelper, this, mEditContext, mViewModel,
                    mScanTabOcrJsEventHelper, mPagesManage);
        }
        captureMoreHelper.start(lastPath, size, handler, true);
    }

    public static void toggleDoublePage(CyleRioWindowManager manager, CameraEventHub.Event event) {
        // A null or FALSE value counts as off, so the toggle turns it on. The toggle and the stat
        // below run whether or not the banner hiding is dispatched.
        boolean enable = !(manager.mViewModel.getDoublePageState().isEnabled().getValue() == Boolean.TRUE);
        manager.setDoublePageEnabled(enable, true);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{manager});
        } else {
            // Double-page banners are hidden on every page once the user has toggled the mode.
            for (PaperImagePreviewViewModel<PaperResultPage> item : manager.mViewModel.getPageItems()) {
                BannerUIData value = (BannerUIData) item.getBannerData().getValue();
                if (value != null && value.getType() == BannerUIData.TYPE.DOUBLE_PAGE) {
                    item.hideBanner();
                }
            }
        }
        DoublePageStat.statToggle(manager.mEditContext, enable);
    }

    public static boolean onExitDialogClick(CyleRioWindowManager manager, boolean animated, ProDialog3 dialog, int buttonId,
            Object extra) {
        // In-flight export, loading and AI work is cancelled before the window is popped. The exit
        // stat reads the view model before it is released, so release must stay after it.
        if (buttonId == ProDialog3.ID_BUTTON_YES) {
            BaseExportHandler exportHandler = manager.mCurrentExportHandler;
            if (exportHandler != null) {
                exportHandler.cancel();
            }
            WebLoadingManager webLoadingManager = manager.mWeLoadingManager;
            if (webLoadingManager != null) {
                webLoadingManager.dismiss();
            }
            PaperAIEditManager aiEditManager = manager.mPaperAIEditManager;
            if (aiEditManager != null) {
                aiEditManager.cancel();
            }
            WebLoadingObserver aiLoadingManager = manager.mAiLoadingManager;
            if (aiLoadingManager != null) {
                aiLoadingManager.dismiss();
            }
            manager.mWindowManager.popWindow(animated);
            // The flag is stored in the edit context after the window is popped.
            manager.mEditContext.setParam("has_click_exit_conform", 1);
            StatAgent.onEvent(CyleRioStat.EXIT_DIALOG_CONFIRM,
                    CyleRioStat.buildExitParams(manager.mEditContext.buildBaseParams(), manager.mViewModel));
            manager.recordLeaveAction("exit");
            manager.mViewModel.release();
            manager.mPagesManage.release();
            manager.mRecoverExportFlagHelper.reset();
        } else if (buttonId == ProDialog3.ID_BUTTON_NO) {
            StatAgent.onEvent(CyleRioStat.EXIT_DIALOG_CANCEL,
                    CyleRioStat.buildExitParams(manager.mEditContext.buildBaseParams(), manager.mViewModel));
        }
        // Always returns false, for both buttons and any other button id.
        return false;
    }

    public static void onExportEvent(CyleRioWindowManager manager, CameraEventHub.Event event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{manager});
        } else {
            CyleRioStat.statExportClick(manager.mEditContext.buildBaseParams());
            manager.mViewModel.getBusyLive().postValue(Boolean.TRUE);
            manager.mPagesManage.setExporting(true);
            // Busy and exporting are set before waiting on the save check. If the future is
            // already done, onAllPagesSaved runs at once on this thread. Otherwise it runs on the
            // ExecutorHolder executor.
            ListenableFuture<?> future = manager.mPagesManage.checkAllSaved();
            if (future.isDone()) {
                manager.onAllPagesSaved();
            } else {
                future.addListener(() -> manager.onAllPagesSaved(), ExecutorHolder.get());
            }
        }
    }

    public static void onBannerClick(CyleRioWindowManager manager, BannerUIData data) {
        // One params map serves the whole click. query_from added in the QR branch also reaches
        // the banner click stat below, while the toast stat gets its own copy.
        HashMap params = manager.mEditContext.buildBaseParams();
        if (data instanceof ClassifyBannerData) {
            ClassifyBannerData classifyBannerData = (ClassifyBannerData) data;
            manager.mViewModel.getClassifyBannerEvent().emit(classifyBannerData);
            if (classifyBannerData.getClassifyResult().getClassify() == PaperClassify.QRCODE) {
                params.put("query_from", (String) manager.mEditContext.getParam(EditParamKeys.QUERY_FROM, "shoot"));
                ToastStatHelper.statToastShow("", new HashMap<>(params), QRDetectResultItem.QRCodeType.QR_BAR, "scan_tips");
            } else if (classifyBannerData.getClassifyResult().getClassify() == PaperClassify.HANDWRITING_REMOVER) {
                manager.showHandwritingRemover();
            } else if (classifyBannerData.getClassifyResult().getClassify() == PaperClassify.WATERMARK_REMOVER) {
                manager.showWatermarkRemover();
            } else if (classifyBannerData.getClassifyResult().getClassify() == PaperClassify.ANSWER_REMOVER) {
                manager.showAnswerRemover();
            } else if (classifyBannerData.getClassifyResult().getClassify() == PaperClassify.TEXT_FIX) {
                manager.showTextFix();
            } else if (classifyBannerData.getClassifyResult().getClassify() == PaperClassify.RESOLUTION_IMPROVE) {
                manager.showResolutionImprove();
            }
        } else if (data instanceof HdBannerData) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "29")) {
                surgeon.surgeon$dispatch("29", new Object[]{manager});
            } else {
                PaperImagePreviewViewModel<PaperResultPage> item = manager.mViewModel.getCurrentPageItem();
                // Without a current page or page info, no HD request is sent, but the click stat,
                // the record and the view model update still run.
                if (item != null && item.getPageInfo() != null) {
                    // requests the A3 HD version of the current page
                    EditRequest request = new EditRequest.Builder()
                            .originImageType(OriginImageType.A3_HD).page(item.getPageInfo(), true)
                            .conflictHandler(manager.mConflictHelper).callback(new HdImageEditCallback(manager))
                            .build();
                    manager.mPageEdit.submit(request);
                }
            }
        }
        CyleRioStat.statBannerClick(data, params);
        BannerRecorder.record(data);
        manager.mViewModel.onBannerClick(data);
    }

    static PaperClassifyHandler getClassifyManager(CyleRioWindowManager manager) {
        return manager.mClassifyManager;
    }

    private void queryPageAnimEnabled(ValueCallback2<Boolean> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "113")) {
            surgeon.surgeon$dispatch("113", new Object[]{this, callback});
            return;
        }
        // The page animation is on only when the CMS value is exactly "1". A missing value
        // defaults to "1".
        if (!"1".equals(CMSService.getInstance().getParamConfig("camera_cylerio_pageanim_enable", "1"))) {
            callback.onReceiveValue(Boolean.FALSE);
            return;
        }
        if (getDocumentType() != "scan_document") {
            callback.onReceiveValue(Boolean.FALSE);
            return;
        }
        // The result is delivered through the transition listener after the centre image load, not
        // synchronously.
        mWindow.loadCenterImage(1, new PreviewTransitionListener(this, callback));
    }

    public static void loadPages(CyleRioWindowManager manager) {
        List<PaperImagePreviewViewModel<PaperResultPage>> items =
                manager.mPagesManage.createPageItems(manager.mEditContext, manager.mPelteZaOwner);
        // A separate list lets an empty add-more placeholder go after the real pages. The source
        // helper below is bound only to the real pages.
        ArrayList allItems = new ArrayList<>(items);
        PagePathResolver pathResolver = manager.mEditContext.getPagePathResolver();
        for (int i = 0; i < items.size(); i++) {
            PaperImagePreviewViewModel<PaperResultPage> item = items.get(i);
            // The resolver is asked per page index. Only a non-empty result replaces the original
            // image path.
            String path = pathResolver.resolve(i, item.getPageInfo().getOriginImage().getPath());
            if (!StringUtil.isEmpty(path)) {
                item.getPageInfo().getOriginImage().setPath(path);
            }
        }
        if (!manager.mEditContext.isAddMoreHidden()) {
            allItems.add(new EmptyImageContext(manager.mPelteZaOwner));
        }
        // The index is reset before the items are set, and processing starts only once the items
        // are in place.
        manager.mViewModel.setCurrentIndex(0);
        manager.mViewModel.setPageItems(allItems);
        manager.mPagesManage.startProcess();
        manager.mSourceContextHelper.bind(items, manager.mPagesManage);
    }

    public static void onExitFullScreen(CyleRioWindowManager manager, CameraEventHub.Event event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{manager});
        } else {
            ScanTabOcrJsEventHelper jsEventHelper = manager.mScanTabOcrJsEventHelper;
            if (jsEventHelper != null) {
                jsEventHelper.exitFullScreen();
            }
            manager.mViewModel.getExitFullScreenEvent().emit(new Object());
        }
    }

    public static void onPageSelected(CyleRioWindowManager manager, Integer pageIndex) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            surgeon.surgeon$dispatch("46", new Object[]{manager});
        } else {
            PaperImagePreviewViewModel<PaperResultPage> item = manager.mViewModel.getCurrentPageItem();
            if (item != null) {
                CyleRioStat.statPageSelected(CyleRioStat.buildPageParams(manager.mEditContext.buildBaseParams(), item.getPageInfo()));
            }
        }
    }

    static ContainerSubject getContainerSubject(CyleRioWindowManager manager) {
        return manager.mContainerSubject;
    }

    private void openReorderWindow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            surgeon.surgeon$dispatch("42", new Object[]{this});
            return;
        }
        ensurePreprocessed();
        CyleRioStat.reportBatchSync(mEditContext.buildBaseParams());
        // The callback is kept in a field because the provider below holds it only through a
        // WeakReference. Clearing the field on cancel or on result releases it.
        mReorderCallbackCache = new ReorderCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onCancel() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this});
                    return;
                }
                CyleRioWindowManager.setReorderCallbackCache(CyleRioWindowManager.this, null);
            }

            @Override
            public void onReorderResult(@NonNull List<ReorderItem> reorderItems, List<ReorderItem> removedItems,
                    @NonNull List<ReorderItem> newPages) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, reorderItems, removedItems, newPages});
                    return;
                }
                CyleRioWindowManager manager = CyleRioWindowManager.this;
                CyleRioWindowManager.setReorderCallbackCache(manager, null);
                boolean needUpdateContainer = false;
                // Removed items whose ids are no longer found in the view model are skipped rather
                // than failing the change set.
                if (removedItems != null && removedItems.size() > 0) {
                    ArrayList<PaperResultPage> deletedPages = new ArrayList<>();
                    for (ReorderItem removedItem : removedItems) {
                        PaperImagePreviewViewModel<PaperResultPage> item =
                                CyleRioWindowManager.getViewModel(manager).findPageItem(removedItem.getId());
                        if (item != null) {
                            deletedPages.add(item.getPageInfo());
                        }
                    }
                    PageChangeSet changeSet = new PageChangeSet.Builder().pages(deletedPages).build();
                    CyleRioWindowManager.getPagesManage(manager).applyChangeSet(changeSet);
                    needUpdateContainer = true;
                }
                // The view model order is applied first. The id change set is then read back from
                // that new order, so both stay in the same sequence.
                if (reorderItems.size() > 0) {
                    CyleRioWindowManager.getViewModel(manager).setPageOrder(reorderItems);
                    ArrayList<String> newPageIds = new ArrayList<>();
                    for (PaperImagePreviewViewModel<PaperResultPage> item : CyleRioWindowManager.getViewModel(manager).getPageItems()) {
                        newPageIds.add(item.getPageInfo().getId());
                    }
                    PageIdChangeSet reorderSet = new PageIdChangeSet.Builder().ids(newPageIds).build();
                    CyleRioWindowManager.getPagesManage(manager).applyRecord(reorderSet);
                    needUpdateContainer = true;
                }
                // When no pages remain, the page state is switched off instead of refreshing the
                // container.
                if (CyleRioWindowManager.getViewModel(manager).getPageItems().size() == 0) {
                    CyleRioWindowManager.applyPageState(manager, false, false);
                } else if (needUpdateContainer) {
                    CyleRioWindowManager.refreshContainerSubject(manager);
                }
            }
        };
        ReorderDataProvider provider = new ReorderDataProvider()
                .setCallbackRef(new WeakReference<>(mReorderCallbackCache))
                .setSelectedPages(mViewModel.getSelectedPages())
                .setSource(mEditContext.getParam(EditParamKeys.REORDER_SOURCE, "default"))
                .setTab(mEditContext.getCameraSubTab().getTab(), mEditContext.getCameraSubTab().getSubTab());
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_REORDER_WINDOW, 0, 0, provider);
    }

    public static void openMultiCropFromEdit(CyleRioWindowManager manager, Integer pageIndex) {
        manager.openMultiCrop(false, pageIndex);
    }

    static CyleRioContext getEditContext(CyleRioWindowManager manager) {
        return manager.mEditContext;
    }
}
