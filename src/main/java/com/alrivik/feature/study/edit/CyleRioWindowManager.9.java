package com.alrivik.feature.study.edit;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;
import androidx.lifecycle.MutableLiveData;
import com.google.common.util.concurrent.Futures;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.qieditorui.QIEditUIMode;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftCallback;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.WaterMarkParams;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.EditResultManager;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.model.update.BasicUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.StaticReplaceRequest;
import com.alrivik.feature.study.edit.task.process.CropQuadUtils;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.webloading.WebLoadingListener;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.dococr.RestoreWordOcrManager;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;
import app.study.camera2.StudyCameraListenerRegistry;
import container.ContainerSubject;
import container.ResultEditArgs;
import container.WordTabConfig;
import debug.DebugAssert;
import executor.ExecutorHolder;
import app.edit.config.ImageCache;
import imageedit.ImageEditConfig;
import imageedit.PageData;
import imageeditor.ImageEditorRequest;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import app.signedit.handlers.MessageHandler;
import result.control.PaperResultFacade;
import result.control.PaperUpdateHandler;
import painter.OpenWindowParams;
import panel.PanelData;
import paperconfig.ConfigKeys;
import app.result2.ProcessListener;
import app.scan2.RemoveItem;
import app.scan2.ScanState;

public class CyleRioWindowManager implements EditEventListener, StudyCameraListenerRegistry,
        WindowCallbacks, MessageHandler, ProcessListener,
        WebLoadingListener,
        PictureSource, CyleRioTaskHost {

    private final CyleRioContext mEditContext;

    private final CyleRioViewModel mViewModel;

    private final PaperResultFacade mPagesManage;

    private final PaperUpdateHandler mPageEdit;

    //首次点击的状态数据
    private final CyleRioStat.FirstTimeClickState mFirstTimeClickState;

    private AntiTheftCallback mIAntiTheftCallback;

    private ContainerSubject mContainerSubject;

    private CyleRioWindow mWindow;

    private boolean mIsWindowActive;

    private final ResultLifecycleOwner mPelteZaOwner;

    private ValueCallback2<ScanState> mRemoveMarkCacheCallback;

    private RestoreWordOcrManager mRestoreWordOcrManager;

    interface ToolPanelCallback {
    }

    /**
     * Nothing changes while offline or while processing; a toast is shown instead. The pager is
     * only touched when the previous selection was 0. Both index LiveData values must already hold
     * a value, because they are unboxed here.
     */
    private void switchPage(String from, final int index) {
        if (!NetworkUtil.isNetworkConnected()) {
            //网络未连接
            mViewModel.getToastEvent().show(ResourceUtil.getString(R.string.CyleRioWindowManager_c68d0f18));
        } else if (mEditContext.isProcessing()) {
            mViewModel.getToastEvent().show(ResourceUtil.getString(R.string.CyleRioWindowManager_2015a6e7));
        } else {
            //判断是否点的第一页
            int preSelectIndex = (Integer) mViewModel.getSelectIndexLive().getValue();
            // The new index is stored before the container is told about the switch.
            mViewModel.getSelectIndexLive().setValue(index);
            mContainerSubject.onSwitchFrom(from);
            if (preSelectIndex == 0) {
                //判断viewpage是否发生切换
                if (((Integer) mViewModel.getCurrentIndexLive().getValue()).intValue() >= mViewModel.getPageList().size()) {
                    mWindow.setImageIndex(mViewModel.getPageList().size() - 1);
                } else {
                    postSwitchPageTask(0L);
                }
            }
        }
    }

    /**
     * Null data is ignored. Otherwise the task is queued on the window's panel queue with type 1.
     */
    public static void onPanelDataChanged(CyleRioWindowManager manager, PanelData data) {
        if (data != null) {
            manager.mWindow.postPanelTask(1, new PanelDataTask(manager, data));
        }
    }

    /**
     * Container page indices follow page-list positions. An empty list does nothing.
     */
    static void setAllPagesSelectable(CyleRioWindowManager manager, boolean selectable) {
        for (int i = 0; i < manager.mViewModel.getPageList().size(); i++) {
            manager.mContainerSubject.setPageSelectable(i, selectable);
        }
    }

    static void setAllPagesVisible(CyleRioWindowManager manager, boolean visible) {
        for (int i = 0; i < manager.mViewModel.getPageList().size(); i++) {
            manager.mContainerSubject.setPageVisible(i, visible);
        }
    }

    /**
     * A null result skips the replacement and the "has_imageocr" flag, but observeCurrentIndex
     * still runs. The flag is set even when there is no current page to replace.
     */
    private void onImageOcrResult(PageData data) {
        if (data != null) {
            PaperImagePreviewViewModel<PaperResultPage> previewViewModel = mViewModel.getCurrentPage();
            PaperResultPage page = null;
            if (previewViewModel != null) {
                page = previewViewModel.getPageInfo();
            }
            if (page != null) {
                StaticReplaceRequest staticReplaceRequest = new StaticReplaceRequest.Builder()
                        .setReplacement("ocr_edit", data.imagePath, data.imageName)
                        .setPage(page, true)
                        .build();
                mPageEdit.applyPageSort(staticReplaceRequest);
            }
            mEditContext.setUserOptState("has_imageocr", 1);
        }
        observeCurrentIndex();
    }

    /**
     * The container is reset to the page count first, then filled in page-list order. Every page
     * gets the same translate flag.
     */
    static void refreshAllPageItems(CyleRioWindowManager manager, boolean translate) {
        manager.mContainerSubject.resetPages(manager.mViewModel.getPageList().size());
        for (int i = 0; i < manager.mViewModel.getPageList().size(); i++) {
            ResultEditArgs args = manager.createTaskParams(translate, manager.mViewModel.getPageList().get(i));
            manager.mContainerSubject.addPage(args);
        }
    }

    /**
     * This guard makes the call idempotent, so the lifecycle owner sees onInactive only once per
     * active period.
     */
    private void onWindowInactive() {
        if (!mIsWindowActive) return;
        mIsWindowActive = false;
        CyleRioLog.logInfo("CyleRioWindow", "on window inactive");
        mPelteZaOwner.onInactive();
    }

    //显示防盗水印
    public static void showAntiTheftWatermark(CyleRioWindowManager manager, CameraEventHub.StudyMainEvent studyMainEvent) {
        // This returns without showing anything when there is no current page, no image URLs, or
        // no cached file.
        PaperImagePreviewViewModel<PaperResultPage> previewViewModel = manager.mViewModel.getCurrentPage();
        if (previewViewModel == null) {
            return;
        }
        Pair<String, String> pair = manager.getPageImageUrls(previewViewModel);
        if (pair == null) {
            return;
        }
        String tempFilePath = CyleRioHelper.getCacheFilePath(pair.first);
        if (TextUtils.isEmpty(tempFilePath)) {
            return;
        }
        // The context is given only a WeakReference to the callback, so this field holds the
        // strong reference that keeps it reachable while the watermark window is open. The assert
        // expects no earlier callback to still be pending.
        DebugAssert.check(manager.mIAntiTheftCallback == null);
        manager.mIAntiTheftCallback = new AntiTheftWatermarkCallback(manager, previewViewModel);
        AntiTheftLayer layer = previewViewModel.getPageInfo().getInfo().getAntiTheftLayer();
        WaterMarkParams waterMarkInfo = layer != null ? layer.getAntiTheftData() : null;
        final CameraSubTabID cameraSubTabID = manager.mEditContext.getCameraSubTab();
        final AntiTheftContext context = new AntiTheftContext()
                .setWatermarkText(ResourceUtil.getString(R.string.sk_asset_watermark_text))
                .setImagePath(tempFilePath)
                .setCallback(new WeakReference<>(manager.mIAntiTheftCallback))
                .setSource(manager.mEditContext.getConfigValue(ConfigKeys.KEY_SOURCE, "default"))
                .setDocType("document")
                .setTab(cameraSubTabID != null ? cameraSubTabID.getTab() : "scan_document",
                        cameraSubTabID != null ? cameraSubTabID.getSubTab() : "scan_document")
                .setSessionId(manager.mEditContext.getSessionId())
                .setMultiCombine(manager.mEditContext.isMultiCombine())
                .setShowAnimation(true);
        // The default watermark params are only replaced when the page's anti-theft layer has
        // data.
        if (waterMarkInfo != null) {
            context.setWatermarkParams(waterMarkInfo);
        }
        CyleRioStat.reportCyleRioSingle(
                CyleRioStat.putSourceId(manager.mEditContext.buildBaseParams(), previewViewModel.getPageInfo()),
                manager.mViewModel, manager.mEditContext);
        manager.queryPageAnimEnabled(new AntiTheftWindowOpener(context));
    }

    public static void onAllPagesFlagChanged(CyleRioWindowManager manager, Boolean refresh) {
        if (refresh == Boolean.TRUE) {
            for (int i = 0; i < manager.mViewModel.getPageList().size(); i++) {
                manager.mContainerSubject.refreshPage(i);
            }
        }
    }

    static void updateAllPageRelics(CyleRioWindowManager manager, RelicRecognitionArgs relicRecognitionArgs) {
        for (int i = 0; i < manager.mViewModel.getPageList().size(); i++) {
            manager.mContainerSubject.updatePageRelic(i, relicRecognitionArgs);
        }
    }

    static void setAllPagesChecked(CyleRioWindowManager manager, boolean checked) {
        for (int i = 0; i < manager.mViewModel.getPageList().size(); i++) {
            manager.mContainerSubject.setPageChecked(i, checked);
        }
    }

    private void openEditMode(List<QIEditUIMode> modes) {
        PaperImagePreviewViewModel<PaperResultPage> previewViewModel = mViewModel.getCurrentPage();
        Pair<String, String> pair = getPageImageUrls(previewViewModel);
        if (pair == null) {
            return;
        }
        PaperResultPage currentPage = previewViewModel.getPageInfo();
        String tempFilePaths = CyleRioHelper.getCacheFilePath(pair.first);

        HashMap<String, String> baseParams = CyleRioStat.putSourceId(mEditContext.buildBaseParams(), previewViewModel.getPageInfo());
        if (baseParams == null) {
            baseParams = new HashMap<>();
        }
        baseParams.put("page_entry", "scan_document");
        List<QIEditUIMode> qiEditUIModes = modes;
        // modes must not be empty. Several modes report a general picture-edit click; a single
        // mode picks its own stat event.
        QIEditUIMode mode = qiEditUIModes.get(0);
        if (qiEditUIModes.size() > 1) {
            CyleRioStat.reportPicEditClick(baseParams, mEditContext, mViewModel);
        } else {
            switch (mode) {
                case TEXT:
                    CyleRioStat.reportCharactersEdit(baseParams, mEditContext, mViewModel);
                    break;
                case MOSAIC:
                    CyleRioStat.reportCyleRioRotate(baseParams, mEditContext, mViewModel);
                    break;
                case GRAFFITI:
                    CyleRioStat.reportCyleRioOne(baseParams, mEditContext, mViewModel);
                    break;
                default:
                    break;
            }
        }

        // This reset is posted with a 1000 ms delay and also handed to BitmapLoadTask.
        // openImageEditor removes it, so it only runs if the editor has not opened within that
        // second.
        ResetLoadingStateTask postThread = new ResetLoadingStateTask(previewViewModel);
        ThreadManager.postDelayed(2, postThread, 1000L);
        ThreadManager.execute(new BitmapLoadTask(this, tempFilePaths, postThread, previewViewModel,
                currentPage, qiEditUIModes));
    }

    /**
     * 刷新当前页面
     */
    public static void applyPageUpdate(CyleRioWindowManager manager, Boolean needCheckEnhance) {
        PaperImagePreviewViewModel previewViewModel = manager.mViewModel.getCurrentPage();
        PaperResultPage page = null;
        if (previewViewModel != null) {
            page = (PaperResultPage) previewViewModel.getPageInfo();
        }
        // Without a current page nothing is updated. The update is not silent, and its result is
        // reported to the preview callback.
        if (page != null) {
            BasicUpdate handler =
                    new BasicUpdate.BasicUpdateBuilder()
                            .setSilent(false)
                            .setPage(page, true)
                            .setCallback(new EditRequestPreviewCallback(manager, previewViewModel))
                            .build();

            manager.mPageEdit.applyPageSort(handler);
        }
    }

    //根据动画情况执行打开画笔窗口
    public static void openPaintWindow(CyleRioWindowManager manager, CameraEventHub.StudyMainEvent event) {
        PaperImagePreviewViewModel previewViewModel = manager.mViewModel.getCurrentPage();
        if (previewViewModel == null) {
            return;
        }
        ImageCache.CropInfo fullInfo = ((PaperResultPage) previewViewModel.getPageInfo()).getResultImage();
        if (fullInfo != null) {
            String imgAbsolutePath = fullInfo.getPath();
            String imgName = fullInfo.getName();
            // When the result image has no path, values from the primary image are used instead.
            // If the path is still empty, the window does not open.
            if (TextUtils.isEmpty(imgAbsolutePath)) {
                PaperPage2 originPage2 = (PaperPage2) previewViewModel.getPrimaryImageLive().getValue();
                imgAbsolutePath = originPage2 != null ? originPage2.getDisplayName() : null;
                imgName = originPage2 != null ? originPage2.getLocalPath() : null;
            }
            if (TextUtils.isEmpty(imgAbsolutePath)) {
                CyleRioLog.logError("paper_edit", "open paint window error, without valid static image file");
                return;
            }
            CyleRioStat.reportCyleRioEntryOpen(manager.mEditContext.buildBaseParams(), manager.mViewModel, manager.mEditContext);
            // OpenWindowParams gets only a WeakReference to this callback, so the field keeps it
            // alive until it fires. It clears the field on its first call, so a later open builds
            // a new one.
            manager.mRemoveMarkCacheCallback = removeMarkOcrState -> {
                manager.mRemoveMarkCacheCallback = null;
                // The erase is only applied for a completed state with at least one item, and only
                // the first item is used.
                if (removeMarkOcrState != null && removeMarkOcrState.getItems() != null && !removeMarkOcrState.getItems().isEmpty() && removeMarkOcrState.isCompleted()) {
                    RemoveItem item = (RemoveItem) removeMarkOcrState.getItems().get(0);
                    StaticReplaceRequest staticReplaceRequest = new StaticReplaceRequest.Builder()
                            .setPage((PaperResultPage) previewViewModel.getPageInfo(), true)
                            .setReplacement("erase", item.getImagePath(), item.getImageName())
                            .build();
                    manager.mPageEdit.applyPageSort(staticReplaceRequest);
                    // The current index is observed again after the replacement is queued.
                    manager.observeCurrentIndex();
                }
            };
            OpenWindowParams params = new OpenWindowParams()
                    .setBizType(manager.mEditContext.getBizType())
                    .setImagePath(imgAbsolutePath)
                    .setAutoTestAction(BatchScanAutoTestAction.forBizType(manager.mEditContext.getBizType()))
                    .setScene("camera_scan_eraser")
                    .setSourcePath(imgAbsolutePath)
                    .setFileName(imgName)
                    .setSessionId(manager.mEditContext.getSessionId())
                    .setPageId(((PaperResultPage) previewViewModel.getPageInfo()).getId())
                    .setCallback(new WeakReference<>(manager.mRemoveMarkCacheCallback));
            Config.Key qcModeKey = StudyCameraWindowConfig.qcMode;
            Config.Key entryKey = ConfigKeys.KEY_ENTRY_METHOD;
            Config.Key sourceKey = ConfigKeys.KEY_SOURCE;
            // qcMode falls back to null, the entry method to "shoot", and the source to "default".
            // The style is always "default".
            params = params.putConfig(qcModeKey, manager.mEditContext.getConfigValue(qcModeKey, null))
                    .putConfig(entryKey, manager.mEditContext.getConfigValue(entryKey, "shoot"))
                    .putConfig(ConfigKeys.KEY_STYLE, "default")
                    .putConfig(sourceKey, manager.mEditContext.getConfigValue(sourceKey, "default"))
                    .setSingleMode(true);
            manager.queryPageAnimEnabled(new PaintWindowOpener(params));
        } else {
            CyleRioLog.logError("paper_edit", "open paint window error, without valid static image ");
        }
    }

    static void setAllPagesLoading(CyleRioWindowManager manager, boolean loading) {
        for (int i = 0; i < manager.mViewModel.getPageList().size(); i++) {
            manager.mContainerSubject.setPageLoading(i, loading);
        }
    }

    static void updateAllPageImages(CyleRioWindowManager manager, TranslateArgs args) {
        for (int i = 0; i < manager.mViewModel.getPageList().size(); i++) {
            manager.mContainerSubject.updatePageImage(i, args);
        }
    }

    private void startWordOcr(boolean isRefresh) {

        if (isRefresh) {
            // Each first-click flag is cleared after its first report, so later reports pass
            // false.
            CyleRioStat.reportScanTopWord(mEditContext.buildBaseParams(), mEditContext, mViewModel, mFirstTimeClickState.isFirstTopWordClick);
            mFirstTimeClickState.isFirstTopWordClick = false;
        } else {
            CyleRioStat.reportToolbarWordClick(mEditContext.buildBaseParams(), mEditContext, mViewModel, mFirstTimeClickState.isFirstToolbarWordClick);
            mFirstTimeClickState.isFirstToolbarWordClick = false;
        }
        // When the word tab is enabled, it opens instead, and the OCR count limit is not checked.
        if (WordTabConfig.INSTANCE.isEnabled()) {
            openWordTab();
            return;
        }
        //ocr数量限制
        CMSService cms = CMSService.getInstance();
        // The default limit is 500. A CMS value that does not parse leaves it at 500. With the
        // default, 501 pages shows the toast and stops here.
        int maxOcrCount = 500;
        String str = cms.getParamConfig("doc_scan_max_ocr_count", String.valueOf(500));
        try {
            maxOcrCount = Integer.parseInt(str);
        } catch (Throwable ignored) {
        }
        List<PaperImagePreviewViewModel<PaperResultPage>> list = mViewModel.getPageList();
        if (list != null && list.size() > maxOcrCount) {
            mViewModel.getToastEvent().show(String.format(ResourceUtil.getString(R.string.CyleRioWindowManager_2a1078f3), maxOcrCount));
            return;
        }
        // These are (x, y) pairs for the full unit square: (0,0), (1,0), (1,1), (0,1). If every
        // page's quad equals this, nothing was cropped, so a toast is shown and OCR does not
        // start. The same array is passed to the OCR manager twice.
        final float[] corners = new float[]{
                0, 0, 1, 0, 1, 1, 0, 1
        };
        if (CropQuadUtils.isAllFullQuad(mViewModel.getPageList(), corners)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PaperEditWindowManager_8c83c4f9), Toast.LENGTH_SHORT);
            return;
        }
        final PaperWebLoadingFlow flow = new PaperWebLoadingFlow();
        // The page state futures go into the flow as "prepare_future" and are also passed,
        // together with the lambda below, to ExecutorHolder's executor. The lambda reads the page
        // list again rather than reusing the earlier list.
        final LinkedHashMap pagesFutures = mPagesManage.getPageStatesFiltered(true);
        flow.getArgs().put("progress_text", ResourceUtil.getString(R.string.sk_word_generating));
        flow.getArgs().put("prepare_future", pagesFutures);
        getOrCreateLoadingManager().startFlow(flow);
        Futures.h(pagesFutures.values()).a(() -> {
            List<PaperImagePreviewViewModel<PaperResultPage>> pages = mViewModel.getPageList();
            PaperImagePreviewViewModel<PaperResultPage> previewViewModel = mViewModel.getCurrentPage();
            // With no current page, or a current page that has no displayed image, the flow is
            // ended with an error instead of starting OCR.
            if (previewViewModel == null || previewViewModel.getDisplayImageLive().getValue() == null) {
                flow.onError();
                return;
            }
            List<String> names = new ArrayList<>();
            List<String> paths = new ArrayList<>();
            int index = 0;
            // Each page adds exactly one path. It uses the enhanced image if that has a path,
            // otherwise the crop image if it is available or downloaded, otherwise the original.
            // So index ends up as the current page's position, for example 2 when the current page
            // is third.
            for (PaperImagePreviewViewModel<PaperResultPage> item : pages) {
                ImageCache.CropInfo info = item.getPageInfo().getEnhancedImage();
                if (info != null && info.getPath() != null) {
                    paths.add(info.getPath());
                    names.add(info.getName());
                    if (previewViewModel == item) {
                        index = paths.size() - 1;
                    }
                    continue;
                }
                ImageCache.CropInfo info2 = item.getPageInfo().getCropImage();
                if (info2 != null && (info2.isAvailable() || info2.isDownloaded())) {
                    paths.add(info2.getPath());
                    names.add(info2.getName());
                } else {
                    info2 = item.getPageInfo().getOriginalImage();
                    paths.add(info2.getPath());
                    names.add(info2.getName());
                }
                if (previewViewModel == item) {
                    index = paths.size() - 1;
                }
            }
            if (names.isEmpty()) {
                flow.onError();
                return;
            }
            // File names are only passed when EditResultManager allows it; otherwise the manager
            // receives null.
            if (!EditResultManager.shouldPassFileNames()) {
                names = null;
            }
            RestoreWordOcrManager manager = new RestoreWordOcrManager();
            // The manager is kept in a field and set not to close automatically.
            mRestoreWordOcrManager = manager;
            manager.setScene("paperscan_restoreword");
            manager.setAutoClose(false);
            manager.setOnContentDrawListener(() -> flow.onContentDraw());
            manager.start(mViewModel.getWindowContext(), corners, corners, paths, index,
                    new RestoreOcrCallback(CyleRioWindowManager.this, flow),
                    "camera_wordform_entryscan", true, names);
        }, ExecutorHolder.getExecutor());
        // This is reported as soon as the work is scheduled, not when OCR finishes.
        reportOcrEditFinish("pictureword");
    }

    public static void openImageEditor(CyleRioWindowManager manager, Runnable runnable, PaperImagePreviewViewModel previewViewModel,
                                       PaperResultPage page, String path, Bitmap bitmap, List modes) {
        // This cancels the delayed loading reset posted by openEditMode, so it cannot fire after
        // the editor is already showing.
        ThreadManager.removeRunnable(runnable);
        // postValue is used because this may run off the main thread, for example after
        // BitmapLoadTask finishes.
        previewViewModel.getAiEditLive().postValue(Boolean.FALSE);
        MutableLiveData editingLive = previewViewModel.getEditingLive();
        Boolean enabled = Boolean.TRUE;
        editingLive.postValue(enabled);
        CyleRioResultCallback callback = new CyleRioResultCallback(manager, page);
        ImageEditorRequest req = new ImageEditorRequest(callback);
        req.setImagePath(path);
        req.setBitmap(bitmap);
        req.setSource(manager.mEditContext.getConfigValue(ConfigKeys.KEY_SOURCE, "default"));
        req.setModes(modes);
        req.setSingleImage(true);
        req.setShowAiEntry(ImageEditConfig.isAiEntryEnabled() && manager.mViewModel.getAiEntryHiddenLive().getValue() != enabled);
        manager.queryPageAnimEnabled(new ImageEditorOpenCallback(req));
    }

}
