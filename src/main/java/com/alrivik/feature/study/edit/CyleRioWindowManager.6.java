package com.alrivik.feature.study.edit;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftCallback;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.classify.PaperClassifyHandler;
import com.alrivik.feature.study.edit.export.ExportTimerController;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.resolution.biz.ResolutionImproveReporter;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.MutableEditResultPage;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;
import com.alrivik.feature.study.edit.result.domain.model.update.ExpectPageUpdate;
import com.alrivik.feature.study.edit.result.domain.model.update.PageChangeSet;
import com.alrivik.feature.study.edit.result.domain.model.update.StaticReplaceRequest;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.feature.study.edit.webloading.WebLoadingListener;
import com.alrivik.feature.study.main.dococr.DocOcrCallback;
import com.alrivik.feature.study.main.dococr.WordOcrTask;
import com.alrivik.feature.study.main.privilege.CameraPrivilegeConsumer;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.feature.study.shareexport.BaseExportHandler;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import logging.Logger2;
import app.edit.config.ImageCache;
import imageedit.EditedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import improve.ImproveResult;

import app.signedit.handlers.MessageHandler;

import imageocr.jsapi.OcrEditWebHandler;

import result.control.PaperResultFacade;
import result.control.PaperUpdateHandler;

import study.edit.paper.WebUploadHandler;

import app.result2.ProcessListener;

import reorder.ReorderCallback;

import app.study.camera2.StudyCameraListenerRegistry;

import container.ContainerSubject;
import container.ResultEditArgs;

public class CyleRioWindowManager implements
        EditEventListener,
        StudyCameraListenerRegistry, WindowCallbacks, MessageHandler,
        ProcessListener, WebLoadingListener, PictureSource, CyleRioTaskHost {

    /**
     * Every method that checks this flag hands the whole call to the hook when it supports that
     * method's id, and then skips the body.
     */
    private static transient ISurgeon $surgeonFlag;
    private final WindowManager2 mWindowManager;
    private final CyleRioContext mEditContext;
    private final PaperUpdateHandler mPageEdit;
    private final PaperClassifyHandler mClassifyManager;
    private final CyleRioViewModel mViewModel;
    private final PaperResultFacade mPagesManage;
    private final ExportTimerController mRecoverExportFlagHelper;
    private boolean mPreprocessInited = false;
    private final ResultLifecycleOwner mPelteZaOwner;

    private OcrEditWebHandler mImageOCRWebManager;
    private ReorderCallback mReorderCallbackCache;

    private AntiTheftCallback mIAntiTheftCallback;
    /**
     * Marker type; handleExportResult expects its instances to be CyleRioDataBinder.
     */
    interface ExportResultTag {}
    private BaseExportHandler<?,?> mCurrentExportHandler;
    private ContainerSubject mContainerSubject;

    private void startPreprocess() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this});
            return;
        }
        WebUploadHandler uploadHandler = mPagesManage.getCurrentTask();
        final CyleRioWindowRunnable runnable = new CyleRioWindowRunnable(this);
        boolean waitingFileChooser = false;
        if (uploadHandler != null && uploadHandler.isReady()) {
            // An array so the chooser callback can write to it.
            final boolean[] isCancel = new boolean[]{false};
            // When the chooser is shown, the runnable waits for the chooser callback, which also
            // hides the loading shown below. With no ready upload handler it runs at once.
            isCancel[0] = waitingFileChooser = uploadHandler.showFileChooser(value -> {
                runnable.run();
                isCancel[0] = false;
                mViewModel.getShowLoading().setValue(false);
            });
            if (waitingFileChooser) {
                mViewModel.setLoadingText(ResourceUtil.getString(R.string.CyleRioWindowManager_8252aade));
                mViewModel.getShowLoading().setValue(true);
            }
        } else {
            runnable.run();
        }

        // Runs right away even while the chooser is still open, and the preprocess flag is set
        // before the runnable may have run.
        mPagesManage.applyPendingTask(uploadHandler);
        mPreprocessInited = true;
    }

    private void exitEditMode(boolean anim, boolean confirmDialog) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "54")) {
            surgeon.surgeon$dispatch("54", new Object[]{this, anim, confirmDialog});
            return;
        }
        if (!confirmDialog) {
            // Without confirmation: cancel any running export, reset view model and page state,
            // then pop the window.
            if (mCurrentExportHandler != null) {
                mCurrentExportHandler.cancel();
            }
            mViewModel.onExit();
            mPagesManage.resetState();
            mRecoverExportFlagHelper.checkAndNotify();
            mWindowManager.popWindow(anim);
        } else {
            // exportEnabled doubles as a "dialog showing" guard. It is set when the dialog opens
            // and cleared on dismiss, so repeated calls do not stack dialogs.
            if (mEditContext.exportEnabled) {
                return;
            }
            final ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, false);
            dialog.setTitleText(ResourceUtil.getString(R.string.CyleRioWindowManager_6221cdd0));
            dialog.setContentText(ResourceUtil.getString(R.string.PaperEditWindowManager_51c9e6e6));
            dialog.applyDefaultStyle();
            dialog.setButtonLayout(3);
            dialog.setDialogType(1);
            dialog.setButtonTexts(ResourceUtil.getString(R.string.CyleRioWindowManager_2b8aecec), ResourceUtil.getString(R.string.CyleRioWindowManager_d54b8a94));
            dialog.show();
            mEditContext.exportEnabled = true;
            dialog.setOnClickListener(new CyleRioDialogClickListener(this, anim));
            dialog.setOnDismissListener(dialog1 -> mEditContext.exportEnabled = false);
        }
    }

    private boolean exportWordText(@NonNull WordOcrTask wordOcrTask, @NonNull List<PaperImagePreviewViewModel<PaperResultPage>> pageViewModels,
            float[] trans, HashMap<String, String> params, int index, String from,
            int width, int height, boolean exportWord, DocOcrCallback docOcrCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            return (Boolean) surgeon.surgeon$dispatch("41",
                    new Object[]{this, wordOcrTask, pageViewModels, trans, params, index, from, width, height, exportWord, docOcrCallback});
        }
        PaperImagePreviewViewModel<PaperResultPage> p = pageViewModels.get(index);
        String localPath = null;
        String url = null;
        // Source order: enhanced image, then crop image, then original image. An enhanced image
        // with only a URL and no local path is still replaced by a crop image that has either.
        ImageCache.CropInfo cropInfo = p.getPageInfo().getEnhancedImage();
        if (cropInfo != null) {
            localPath = cropInfo.getLocalPath();
            url = cropInfo.getUrl();
        }
        if (TextUtils.isEmpty(localPath)) {
            cropInfo = p.getPageInfo().getCropImage();
            if (cropInfo != null && (cropInfo.hasLocalFile() || cropInfo.hasRemoteUrl())) {
                localPath = cropInfo.getLocalPath();
                url = cropInfo.getUrl();
            }
        }
        if (TextUtils.isEmpty(localPath) && TextUtils.isEmpty(url)) {
            cropInfo = p.getPageInfo().getOriginalImage();
            if (cropInfo.hasLocalFile() || cropInfo.hasRemoteUrl()) {
                localPath = cropInfo.getLocalPath();
                url = cropInfo.getUrl();
            }
        }
        // No local or remote source at all means nothing is sent for recognition.
        if (TextUtils.isEmpty(localPath) && TextUtils.isEmpty(url)) {
            return false;
        }
        String tag = EditFilterHelper.getWordEntryTag(mEditContext.getBizType());
        // The page id sent to recognition is the page's list index.
        int pageId = index;
        wordOcrTask.recognizeWithTag(from, width, height, pageId, localPath, url,
                exportWord, trans, trans,
                docOcrCallback, params, mEditContext.getBizType(),
                false, null, null,
                null, 0, "word", tag);
        return true;
    }

    private void observeCurrentIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "118")) {
            surgeon.surgeon$dispatch("118", new Object[]{this});
            return;
        }
        // The anonymous callback has its own surgeon flag and hook id, separate from the outer
        // class.
        getCurrentPageIndex(new ValueCallback2<Integer>() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onReceiveValue(Integer integer) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, integer});
                } else {
                    CyleRioWindowManager.updatePageIndex(CyleRioWindowManager.this, integer);
                }
            }
        });
    }

    private void refreshPageContainer(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "120")) {
            surgeon.surgeon$dispatch("120", new Object[]{this, index});
            return;
        }
        // index must be valid in the view model's page list; the container item at the same index
        // is rebuilt from that page.
        ResultEditArgs taskParams = createTaskParams(true, mViewModel.getPageList().get(index));
        mContainerSubject.replaceItem(index, taskParams);
    }

    public static void replacePageImage(CyleRioWindowManager manager, EditedImage imageInfo, PaperResultPage pageInfo) {
        // A page counts as cloud-backed only when the URL is a network URL and a local path exists
        // too. Such a page is replaced by path and URL without writing any file.
        boolean isFileInCloud = URLUtil.isNetworkUrl(imageInfo.getUrl()) && !TextUtils.isEmpty(imageInfo.getPath());
        if (isFileInCloud) {
            StaticReplaceRequest request = new StaticReplaceRequest.Builder()
                    .setReplacement("local_edit", imageInfo.getPath(), imageInfo.getUrl())
                    .setPage(pageInfo, true)
                    .build();
            manager.mPageEdit.replaceStatic(request);
            manager.refreshPageContainer((Integer) manager.mViewModel.getCurrentIndex().getValue());
        } else if (imageInfo.getBitmap() != null) {
            String localPath = TempImageSaver.of("common").newFilePath("jpeg");
            localPath = BitmapLoader.saveBitmap(imageInfo.getBitmap(), localPath, 0.9f);
            CacheEntry2.ImageCacheEntry entry = new CacheEntry2.ImageCacheEntry();
            entry.setFilePath(localPath);
            CacheManager.getInstance().getImageCache().put(entry);
            StaticReplaceRequest request = new StaticReplaceRequest.Builder()
                    .setReplacement("local_edit", entry.getId(), null)
                    .setPage(pageInfo, true)
                    .setCallback(new EditRequestListener())
                    .build();
            manager.mPageEdit.replaceStatic(request);
            manager.refreshPageContainer((Integer) manager.mViewModel.getCurrentIndex().getValue());
        }
    }

    private FilterItem getCurrentFilter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (FilterItem) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        // Prefers the displayed image, falling back to the original; null when there is no current
        // page or neither image exists.
        if (mViewModel.getCurrentPage() != null) {
            PaperPage2 p = mViewModel.getCurrentPage().getDisplayImage();
            if (p == null) {
                p = mViewModel.getCurrentPage().getOriginalImage();
            }
            if (p != null) {
                return mEditContext.getFilterStore().getFilterByType(p.getImageType());
            }
        }
        return null;
    }

    private void removeAnswerRemoverPages() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        // Only pages whose current banner is the answer remover are reset; other banners are kept.
        for (PaperImagePreviewViewModel<PaperResultPage> model : mViewModel.getPageList()) {
            BannerUIData bannerInfo = model.getBannerLive().getValue();
            if (bannerInfo != null && bannerInfo.getType() == BannerUIData.TYPE.ANSWER_REMOVER) {
                model.resetPreviewState(); //清理已经设置过的banner信息
            }
        }
    }

    @Nullable
    private Pair<String, String> getPageImageUrls(PaperImagePreviewViewModel<PaperResultPage> uiData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            return (Pair) surgeon.surgeon$dispatch("47", new Object[]{this, uiData});
        }
        // Null when there is no data or no primary image, even if the page has a result image.
        if (uiData == null) {
            return null;
        }
        PaperPage2 currentImage = uiData.getPrimaryImageLive().getValue();
        if (currentImage == null) {
            return null;
        }
        String localPath = null;
        String thumbSrc = null;
        PaperResultPage page = uiData.getPageInfo();
        ImageCache.CropInfo resultImage = page.getResultImage();
        ImageCache.CropInfo cropResult = page.getCropResult();
        // Priority: result image, then crop result, then the primary image. In that last case the
        // pair holds the display name and the local path instead of local path and URL.
        if (resultImage != null) {
            localPath = resultImage.getLocalPath();
            thumbSrc = resultImage.getUrl();
        } else if (cropResult != null) {
            localPath = cropResult.getLocalPath();
            thumbSrc = cropResult.getUrl();
        } else {
            localPath = currentImage.getDisplayName();
            thumbSrc = currentImage.getLocalPath();
        }
        return new Pair<>(localPath, thumbSrc);
    }

    private void removeHandwritingRemoverPages() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        for (PaperImagePreviewViewModel<PaperResultPage> model : mViewModel.getPageList()) {
            BannerUIData bannerInfo = model.getBannerLive().getValue();
            if (bannerInfo != null && bannerInfo.getType() == BannerUIData.TYPE.HANDWRITING_REMOVER) {
                model.resetPreviewState();
            }
        }
    }

    private Map<String, String> buildStatisticsParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "80")) {
            return (Map) surgeon.surgeon$dispatch("80", new Object[]{this});
        }
        HashMap<String, String> params = new HashMap<>();
        // Without an edit context the map is returned empty.
        if (mEditContext != null) {
            ArrayList<CameraPrivilegeConsumer.Function> usedFunctions = new ArrayList<>();
            CameraPrivilegeConsumer.Function usedFunction = null;
            // Each known paper image type maps to one filter function; any other type adds no
            // function.
            switch (mEditContext.getPaperImageType()) {
                case 0:
                    usedFunction = CameraPrivilegeConsumer.Function.ORIGIN_FILTER;
                    break;
                case 4:
                    usedFunction = CameraPrivilegeConsumer.Function.BLACK_FILTER;
                    break;
                case 8:
                    usedFunction = CameraPrivilegeConsumer.Function.ENHANCE_FILTER;
                    break;
                case 16:
                    usedFunction = CameraPrivilegeConsumer.Function.BRIGHTEN_FILTER;
                    break;
                case 64:
                    usedFunction = CameraPrivilegeConsumer.Function.REMOVE_WATERMARK_FILTER;
                    break;
                case 128:
                    usedFunction = CameraPrivilegeConsumer.Function.DE_SCREEN_FILTER;
                    break;
                case 256:
                    usedFunction = CameraPrivilegeConsumer.Function.TONER_SAVE_FILTER;
                    break;
                case 1024:
                    usedFunction = CameraPrivilegeConsumer.Function.WIPE_WRITE;
                    break;
            }
            if (usedFunction != null) {
                usedFunctions.add(usedFunction);
            }
            // A set "has_sign" option counts both as a function and as a privilege.
            if (mEditContext.getUserOptState("has_sign") == 1) {
                usedFunctions.add(CameraPrivilegeConsumer.Function.SIGN_NAME);
            }
            ArrayList<CameraPrivilegeConsumer.Privilege> usedPrivileges = new ArrayList<>();

            if (mEditContext.getUserOptState("has_sign") == 1) {
                usedPrivileges.add(CameraPrivilegeConsumer.Privilege.SCAN_SIGN);
            }
            if (mEditContext.getPaperImageType() == 64) {
                usedPrivileges.add(CameraPrivilegeConsumer.Privilege.SCAN_WATERMARK);
            }
            if (mEditContext.getPaperImageType() == 1024) {
                usedPrivileges.add(CameraPrivilegeConsumer.Privilege.SCAN_HANDWRITE);
            }
            // Entries are joined with commas and no trailing comma, e.g. BLACK_FILTER and
            // SIGN_NAME give "BLACK_FILTER,SIGN_NAME" (using their toString values). The key is
            // left out when the list is empty.
            if (usedFunctions.size() > 0) {
                StringBuilder sb = new StringBuilder();
                int size = usedFunctions.size();
                for (CameraPrivilegeConsumer.Function function : usedFunctions) {
                    sb.append(function.toString());
                    if (--size > 0) {
                        sb.append(",");
                    }
                }
                params.put("function", sb.toString());
            }
            if (usedPrivileges.size() > 0) {
                StringBuilder sb = new StringBuilder();
                int size = usedPrivileges.size();
                for (CameraPrivilegeConsumer.Privilege privilege : usedPrivileges) {
                    sb.append(privilege.toString());
                    if (--size > 0) {
                        sb.append(",");
                    }
                }
                params.put("privilege", sb.toString());
            }
        }
        return params;
    }

    private void resetResolutionBanner() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        // Only the current page is checked, and only a resolution-improve banner is dismissed.
        if (mViewModel.getCurrentPage() != null) {
            PaperImagePreviewViewModel<PaperResultPage> page = mViewModel.getCurrentPage();
            BannerUIData banner = page.getBannerLive().getValue();
            if (banner != null && banner.getType() == BannerUIData.TYPE.RESOLUTION_IMPROVE) {
                page.dismissBanner(BannerUIData.TYPE.RESOLUTION_IMPROVE);
            }
        }
    }

    static ResultLifecycleOwner getPelteZaOwner(CyleRioWindowManager windowManager) {
        return windowManager.mPelteZaOwner;
    }

    static void setIAntiTheftCallback(CyleRioWindowManager windowManager, AntiTheftCallback cb) {
        windowManager.mIAntiTheftCallback = cb;
    }

    static WindowManager2 getWindowManager(CyleRioWindowManager windowManager) {
        return windowManager.mWindowManager;
    }

    /**
     * Despite its name, this forwards to onAddMoreClicked.
     */
    static void refreshCurrentPage(CyleRioWindowManager windowManager) {
        windowManager.onAddMoreClicked();
    }

    static void setReorderCallbackCache(CyleRioWindowManager windowManager, ReorderCallback cb) {
        windowManager.mReorderCallbackCache = cb;
    }

    static void setImageOCRWebManager(CyleRioWindowManager windowManager, OcrEditWebHandler ocrEditWebHandler) {
        windowManager.mImageOCRWebManager = ocrEditWebHandler;
    }

    public static void handleExportResult(CyleRioWindowManager windowManager, String name, ExportResultTag tag, ImproveResult result) {
        if (result != null && result.isFinished() && result.isSuccess()) {
            PaperImagePreviewViewModel<PaperResultPage> uiData = windowManager.mViewModel.getCurrentPage();
            MutableEditResultPage editPage = result.getData().getMutablePage().getInfo();
            ExpectPageState expect = result.getData().getMutablePage().getExpectState();
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "61")) {
                // Only the page update is handed to the hook; the statistics below run either way.
                surgeon.surgeon$dispatch("61", new Object[]{windowManager, uiData, editPage, expect, name});
            } else if (uiData != null && uiData.getPageInfo() != null && editPage != null && expect != null) {
                ExpectPageUpdate update = new ExpectPageUpdate.ExpectPageUpdateBuilder()
                        .setPage(uiData.getPageInfo(), true)
                        .setEditInfo(editPage)
                        .setExpectState(expect)
                        .setSource(name)
                        .setCallback(new CyleRioCallback(windowManager))
                        .build();
                windowManager.mPageEdit.updateExpectPage(update);
            }
        }
        // The tag must be a CyleRioDataBinder or this cast throws; a null tag skips reporting.
        // Reporting uses the binder's manager, not the windowManager argument.
        final CyleRioDataBinder binder = (CyleRioDataBinder) tag;
        if (binder != null) {
            final CyleRioWindowManager windowManager2 = binder.manager;
            HashMap<String, String> statisticsParams = new HashMap<>();
            statisticsParams.putAll(binder.data);
            // A null, unfinished or failed result is reported with ret "1", with image URLs taken
            // from the current page. A success uses ret "0" and the URLs of the result page.
            // Result stat params are added after binder.data, so they win on equal keys.
            if (result == null || !result.isFinished() || !result.isSuccess()) {
                statisticsParams.put("ret", "1");
                if (result != null) {
                    statisticsParams.putAll(result.getStatParams());
                }
                PaperImagePreviewViewModel<PaperResultPage> page = windowManager2.mViewModel.getCurrentPage();
                if (page != null) {
                    ImageCache.CropInfo info = page.getPageInfo().getEnhancedImage();
                    if (info != null) {
                        statisticsParams.put("result_image_url", info.getUrl());
                    }
                    info = page.getPageInfo().getOriginalImage();
                    if (info != null) {
                        statisticsParams.put("origin_image_url", info.getUrl());
                    }
                    info = page.getPageInfo().getCropResult();
                    if (info != null) {
                        statisticsParams.put("remote_image", info.getUrl());
                    }
                }
                ResolutionImproveReporter.k(windowManager2.mEditContext.getSessionId(), 1, statisticsParams);
            } else {
                statisticsParams.put("ret", "0");
                statisticsParams.putAll(result.getStatParams());
                ImageCache.CropInfo info = result.getData().getResultPage().getEnhancedImage();
                if (info != null) {
                    statisticsParams.put("result_image_url", info.getUrl());
                }
                info = result.getData().getResultPage().getOriginalImage();
                if (info != null) {
                    statisticsParams.put("origin_image_url", info.getUrl());
                }
                info = result.getData().getResultPage().getCropResult();
                if (info != null) {
                    statisticsParams.put("remote_image", info.getUrl());
                }
                ResolutionImproveReporter.k(windowManager2.mEditContext.getSessionId(), 0, statisticsParams);
            }
        }
    }

    static void updateEditState(CyleRioWindowManager windowManager, boolean checked) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            surgeon.surgeon$dispatch("35", new Object[]{windowManager, checked});
            return;
        }
        // The print flag is set at once on the calling thread; the auto-crop toggle is posted to
        // run later.
        windowManager.mEditContext.setPrintFlag(checked);
        ThreadManager.post(new AutoCropToggleTask(checked));
    }

    public static void onDeletePage(CyleRioWindowManager manager, CyleRioDeleteDialog dialog, View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50")) {
            // The hook receives only the manager, not the dialog or view.
            surgeon.surgeon$dispatch("50", new Object[]{manager});
        } else {
            // Preprocessing is ensured before the index is read.
            manager.ensurePreprocessed();
            manager.getCurrentPageIndex(integer -> {
                try {
                    PaperImagePreviewViewModel<PaperResultPage> model = manager.mViewModel.getPageList().get(integer);
                    if (model != null) {
                        int oldPosition = integer - 1;
                        // Pick the page to show once this one is gone; bounds use count - 2
                        // because the list will be one shorter. With 5 pages: deleting 3 keeps 3,
                        // deleting 4 (last) gives 3, deleting 1 or 0 gives 0. With a single page
                        // the result is 0 and the empty list below closes the window.
                        int nextPosition = oldPosition > 0 ? integer : 0;
                        int count = manager.mViewModel.getPageList().size();
                        if (nextPosition >= count - 1) {
                            nextPosition = Math.max(0, count - 2);
                        }
                        // The container item, the classification, the current index and the change
                        // set are all updated before the view model drops the page, so the index
                        // read above still points at the deleted page here.
                        manager.mContainerSubject.removeItem(integer);
                        PaperResultPage page = model.getPageInfo();
                        manager.mClassifyManager.removePage(page);
                        manager.mViewModel.setCurrentIndex(nextPosition);
                        PageChangeSet changeSet = new PageChangeSet.Builder().setPages(Collections.singletonList(page)).build();
                        manager.mPagesManage.applyChangeSet(changeSet);
                        manager.mViewModel.removePage(model);
                        if (manager.mViewModel.getPageList().isEmpty()) {
                            manager.exitEditMode(false, false);
                        }
                    }
                } catch (Exception e) {
                    Logger2.logError("", e);
                }
            });
        }
        // Runs on both paths, including when the surgeon hook handles the deletion.
        dialog.dismiss();
    }
}
