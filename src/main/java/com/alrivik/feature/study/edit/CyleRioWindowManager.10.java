package com.alrivik.feature.study.edit;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.google.common.util.concurrent.ListenableFuture;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.ai.PaperAIEditManager;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.imageocr.h5.ImageOCRWebLoadingView;
import com.alrivik.feature.study.edit.imageocr.h5.ImageOCRWebLoadingWindowDialogImpl;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.resolution.biz.ClarityEnhanceConfig;
import com.alrivik.feature.study.edit.result.EditResultManager;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.DetectInfo;
import app.edit.config.CropInfo;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.ListBuilderBase;
import com.alrivik.feature.study.edit.result.domain.model.update.RemoveAnswerRequest;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.view.Level2BottomPanel;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;
import com.alrivik.feature.study.edit.webloading.SampleWebLoadingPopup;
import com.alrivik.feature.study.edit.webloading.WebLoadingFlow;
import com.alrivik.feature.study.edit.webloading.WebLoadingListener;
import com.alrivik.feature.study.edit.webloading.WebLoadingPopup;
import com.alrivik.feature.study.edit.webloading.WebLoadingView;
import com.alrivik.feature.study.edit.webloading.WebLoadingWindowDialogImpl;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import scan.edit.support.WebLoadingObserver;
import app.study.camera2.StudyCameraListenerRegistry;
import container.ContainerSubject;
import app.edit.config.ImageCache;
import log.DLog;
import app.signedit.handlers.MessageHandler;
import org.json.JSONArray;
import org.json.JSONObject;
import result.control.PaperResultFacade;
import result.control.PaperUpdateHandler;
import app.result2.ProcessListener;
import split.SplitRecord;
import topic.TopicFormatLauncher;

public class CyleRioWindowManager implements EditPageListener, StudyCameraListenerRegistry, WindowCallbacks,
        MessageHandler, ProcessListener, WebLoadingListener,
        PictureSource,
        CyleRioTaskHost {
    private CyleRioWindow mWindow;
    private final CameraSVIPHelper mSVIPHelper;
    private final PaperAIEditManager mPaperAIEditManager;
    private final CyleRioViewModel mViewModel;
    private final CyleRioContext mEditContext;
    private final CyleRioConflictHandler mConflictHelper;
    private final PaperResultFacade mPagesManage;
    private final PaperUpdateHandler mPageEdit;
    private WebLoadingObserver mAiLoadingManager;

    private final WindowManager2 mWindowManager;

    /**
     * 横幅数据变化时，若对应功能已生效或底部面板已有入口，则不展示该横幅
     */
    public static void onBannerDataChanged(CyleRioWindowManager manager, Pair pair) {
        // A null pair or a pair with a null first element is published unchanged at the end of
        // this method.
        boolean showBanner = true;
        if (pair != null) {
            Object first = pair.first;
            if (first != null) {
                BannerUIData.TYPE type = ((BannerUIData) first).getType();
                boolean applied = type == BannerUIData.TYPE.HANDWRITING_REMOVER
                        && manager.mViewModel.getFeatureStates().getHandwritingRemoved().getValue() == Boolean.TRUE;
                if (type == BannerUIData.TYPE.WATERMARK_REMOVER
                        && manager.mViewModel.getFeatureStates().getWatermarkRemoved().getValue() == Boolean.TRUE) {
                    applied = true;
                }
                if (type == BannerUIData.TYPE.ANSWER_REMOVER
                        && manager.mViewModel.getFeatureStates().getAnswerRemoved().getValue() == Boolean.TRUE) {
                    applied = true;
                }
                if (type == BannerUIData.TYPE.DOUBLE_PAGE
                        && manager.mViewModel.getFeatureStates().getDoublePageSplit().getValue() == Boolean.TRUE) {
                    applied = true;
                }
                if (type == BannerUIData.TYPE.TEXT_FIX
                        && manager.mViewModel.getFeatureStates().getTextFixed().getValue() == Boolean.TRUE) {
                    applied = true;
                }
                // When clarity enhancement is disabled, this banner is always suppressed. When it
                // is enabled, the banner is suppressed only if the enhance items already contain
                // "clarity_enhance".
                if (type == BannerUIData.TYPE.RESOLUTION_IMPROVE) {
                    if (ClarityEnhanceConfig.getInstance().isEnabled()) {
                        if (manager.mViewModel.getFeatureStates().getEnhanceItems().getValue() != null) {
                            for (Object item : (List<?>) manager.mViewModel.getFeatureStates().getEnhanceItems().getValue()) {
                                if (TextUtils.equals(((Level2BottomPanel.Item) item).itemKey, "clarity_enhance")) {
                                    applied = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        applied = true;
                    }
                }
                // A banner whose feature is already applied is cleared outright, without looking
                // at the bottom panel.
                if (applied) {
                    manager.mViewModel.getBannerModel().getBannerData().update(null);
                    return;
                }
                List value = (List) manager.mViewModel.getBottomPanelItems().getValue();
                if (value != null) {
                    // The loop never breaks and never sets showBanner back to true, so any
                    // matching panel item hides the banner. QUERY_* types are checked only here
                    // and never against feature states.
                    for (Level2BottomPanel.Item item : (List<Level2BottomPanel.Item>) value) {
                        if (type == BannerUIData.TYPE.HANDWRITING_REMOVER && item.itemType == 15) {
                            showBanner = false;
                        }
                        if (type == BannerUIData.TYPE.WATERMARK_REMOVER && item.itemType == 16) {
                            showBanner = false;
                        }
                        if (type == BannerUIData.TYPE.TEXT_FIX && item.itemType == 40) {
                            showBanner = false;
                        }
                        if (type == BannerUIData.TYPE.ANSWER_REMOVER && item.itemType == 25) {
                            showBanner = false;
                        }
                        if (type == BannerUIData.TYPE.DOUBLE_PAGE && item.itemType == 24) {
                            showBanner = false;
                        }
                        if (type == BannerUIData.TYPE.QUERY_STUDY && item.itemType == 37) {
                            showBanner = false;
                        }
                        if (type == BannerUIData.TYPE.QUERY_FORM && item.itemType == 30) {
                            showBanner = false;
                        }
                        if (type == BannerUIData.TYPE.QUERY_LICENSE && item.itemType == 36) {
                            showBanner = false;
                        }
                    }
                    if (showBanner) {
                        manager.mViewModel.getBannerModel().getBannerData().update(pair);
                        return;
                    }
                    manager.mViewModel.getBannerModel().getBannerData().update(null);
                    return;
                }
                // 底部面板数据未就绪，先暂存横幅
                manager.mViewModel.getBannerModel().setPendingBanner(pair);
                return;
            }
        }
        manager.mViewModel.getBannerModel().getBannerData().update(pair);
    }

    /**
     * Pages are enabled or disabled by index, from 0 to the current page count minus 1.
     */
    static void setAllPagesEnabled(CyleRioWindowManager manager, boolean enable) {
        for (int i = 0; i < manager.mViewModel.getPages().size(); i++) {
            manager.mContainerSubject.setPageEnabled(i, enable);
        }
    }

    /**
     * The loading indicator is hidden first. A null page, a missing image or an image with neither
     * cache id nor url aborts the whole launch. A JSON error skips only that page.
     */
    private void formatTopic() {
        mViewModel.getLoadingVisible().postValue(Boolean.FALSE);
        JSONArray array = new JSONArray();
        List<PaperImagePreviewViewModel<PaperResultPage>> pages = mViewModel.getPages();
        for (int i = 0; i < pages.size(); i++) {
            PaperImagePreviewViewModel<PaperResultPage> page = pages.get(i);
            if (page == null) {
                ULog.e("paper_edit", "format topic: load image fail");
                return;
            }
            PaperResultPage resultPage = page.getPageInfo();
            ImageCache.Item image = resultPage.getEditedImage();
            ImageCache.Item originalImage = resultPage.getOriginalImage();
            // Image preference runs edited, then cropped, then original. The original is used even
            // if it is not valid, as long as it is not null.
            if (image == null || !image.isValid()) {
                image = resultPage.getCroppedImage();
                if (image == null || !image.isValid()) {
                    image = originalImage;
                }
            }
            if (image == null) {
                DLog.fail();
                return;
            }
            String url = image.getUrl();
            String cacheId = image.getCacheId();
            if (TextUtils.isEmpty(cacheId) && TextUtils.isEmpty(url)) {
                ULog.e("paper_edit", "format topic: load image fail");
                return;
            }
            JSONObject object = new JSONObject();
            try {
                String originalCacheId = originalImage.getCacheId();
                object.put("url", url);
                object.put("cacheId", cacheId);
                CropInfo cropInfo = page.getPageInfo().getInfo().getCropInfo();
                DetectInfo detectInfo = page.getPageInfo().getInfo().getDetectInfo();
                float[] detectRect = null;
                // If there is no crop info or detect info, fastjson serialises null, and the field
                // holds the string "null".
                object.put("cropRect", JSON.toJSONString(cropInfo != null ? cropInfo.getCropRect() : null));
                if (detectInfo != null) {
                    detectRect = detectInfo.getDetectRect();
                }
                object.put("detectRect", JSON.toJSONString(detectRect));
                object.put("originalCacheId", originalCacheId);
                object.put("wiped", resultPage.getInfo().getWipeResult() != null);
                object.put("needAutoCrop", false);
                array.put(object);
            } catch (Exception e) {
                // 该页参数组装失败时跳过
            }
        }
        TopicFormatLauncher.open(array, "exam_paper_erase");
    }

    @Override
    public void openAnswerRemoval() {
        openAnswerRemovalWithTip(false, false);
    }

    /**
     * 如果已去答案，重复调用后，则不再重复去掉
     *
     * @param force 强制去掉答案
     */
    public void openAnswerRemovalWithTip(boolean force, boolean showTip) {
        // The state is compared to Boolean.TRUE, so a null value counts as off.
        boolean isAnswerRemoveEnabled = mViewModel.getFeatureStates().getAnswerRemoved().getValue() == Boolean.TRUE;
        if (!force && isAnswerRemoveEnabled) {
            return;
        }
        // The removal request is issued before switching the tab. The tip is delayed by 300 ms.
        updateAnswerRemoval(true);
        mViewModel.getSelectedTab().update(ToolTabItemEnum.ITEM_REMOVE);
        if (showTip) {
            ThreadManager.postDelayed(2, () -> mViewModel.getToast().show("去答案功能已开启"), 300L);
        }
    }

    /**
     * 开关去答案功能
     */
    public void updateAnswerRemoval(boolean enable) {
        PaperImagePreviewViewModel<PaperResultPage> page = mViewModel.getCurrentPage();
        PaperResultPage resultPage = page != null ? page.getPageInfo() : null;
        // With no current page, nothing is sent and no stat is reported.
        if (resultPage == null) {
            return;
        }
        CyleRioStat.reportAnswerRemoveSwitch(enable, mEditContext.buildBaseParams());
        RemoveAnswerRequest happen = new RemoveAnswerRequest.Builder()
                .setRemoveAnswer(enable).setShowLoading(true)
                .setPage(resultPage, true)
                .setConflictHelper(mConflictHelper)
                .setCallback(new EditRequestCallback() {
                    @Override
                    public void onResult(boolean isProcessed, EditUpdateRequest request,
                            EditRequestCallback.ErrorReason errorReason) {
                    }

                    @Override
                    public void onSuccess(EditUpdateRequest request) {

                    }

                    @Override
                    public void onFailure(@NonNull EditUpdateRequest request) {
                        mEditContext.setAnswerRemoveOn(enable);
                        setAllPagesChecked(CyleRioWindowManager.this, enable);
                        mViewModel.getToast().show("去答案功能已" + (enable ? "开启" : "关闭"));
                    }
                }).build();
        mPageEdit.applyPageSort(happen);
    }

    @NonNull
    @Override
    public WebLoadingView.WebLoadingCallback buildWebLoadingParams(@NonNull WebLoadingFlow flow) {
        WebLoadingState state = new WebLoadingState();
        state.setStateListener(flow.getParams());
        state.setPageUrl((String) flow.getParams().get("progress_text"));
        state.setPendingUploads((LinkedHashMap) flow.getParams().get("prepare_future"));
        WebLoadingView.Style style = WebLoadingView.Style.PAPER_EDIT;
        // A missing style, or a value of another type, leaves the default PAPER_EDIT style. The
        // callback below is set only when it has the expected type.
        if ((flow.getParams().get("loading_view_style") instanceof WebLoadingView.Style)) {
            style = (WebLoadingView.Style) flow.getParams().get("loading_view_style");
        }
        state.setStyle(style);
        if ((flow.getParams().get("callback") instanceof WebLoadingFlow.Callback)) {
            state.setFlowListener((WebLoadingFlow.Callback) flow.getParams().get("callback"));
        }
        // Without an attached window, the state keeps the requested style but has no image info or
        // bitmap.
        if (mWindow != null) {
            StatefulPageImageView.ImageDisplayInfo displayInfo = mWindow.getCenterImageDisplayInfo();
            // The paper-edit style needs a snapshot and a non-empty image area. If the feature is
            // off, or any image or display size is 0, the style falls back to SAMPLE and returns
            // early with no bitmap taken and the banner untouched.
            if (style == WebLoadingView.Style.PAPER_EDIT && (!EditResultManager.isCyleRioStyleEnabled() || displayInfo == null || displayInfo.imageWidth == 0 || displayInfo.imageHeight == 0 || displayInfo.displayRect.height() == 0 || displayInfo.displayRect.width() == 0)) {
                state.setStyle(WebLoadingView.Style.SAMPLE);
                return state;
            }
            state.setImageListener(displayInfo);
            // The banner is hidden only while the window is drawn into a bitmap, so the loading
            // snapshot does not include it. It is shown again afterwards only if it was visible
            // before.
            View banner = mWindow.getBannerView();
            boolean hidden = false;
            if (banner != null && banner.getVisibility() == View.VISIBLE) {
                banner.setVisibility(View.GONE);
                hidden = true;
            }

            try {
                mWindow.setDrawingCacheEnabled(true);
                mWindow.buildDrawingCache();
                // getDrawingCache 返回的是缓存的引用，这里拷贝一份
                Bitmap bitmap = mWindow.getDrawingCache();
                // The copy has to be taken before the drawing cache is disabled on the next line,
                // because disabling it drops the cached bitmap that getDrawingCache returned.
                bitmap = bitmap != null ? Bitmap.createBitmap(bitmap) : bitmap;
                mWindow.setDrawingCacheEnabled(false);
                state.setPageBitmap(bitmap);
            } catch (Exception e) {
                DLog.error("", e);
                state.setStyle(WebLoadingView.Style.SAMPLE);
                state.setPageBitmap(null);
            }
            if (hidden) {
                banner.setVisibility(View.VISIBLE);
            }
        }
        return state;
    }

    @Override
    public void finishWebLoading(@NonNull WebLoadingView.WebLoadingCallback callback) {
        callback.finish();
    }

    @NonNull
    @Override
    public WebLoadingPopup createWebLoadingDialog(@NonNull WebLoadingView.WebLoadingCallback callback) {
        // The callback must be the state built by buildWebLoadingParams, or this cast throws.
        // Every style except the default needs mWindow to be attached.
        WebLoadingState state = (WebLoadingState) callback;
        WebLoadingView.Style style = state.getStyle();
        switch (style) {
            case PAPER_EDIT:
                WebLoadingView cyleRioWebLoadingView = new CyleRioWebLoadingView(mWindow.getContext());
                return new WebLoadingWindowDialogImpl(mWindow.getContext(), mWindowManager, cyleRioWebLoadingView);
            case IMAGEOCR_WEB:
                WebLoadingView imageOCRWebLoadingView = new ImageOCRWebLoadingView(mWindow.getContext(), state);
                return new ImageOCRWebLoadingWindowDialogImpl(mWindow.getContext(), mWindowManager, imageOCRWebLoadingView, state.getFlowListener());
            case AI_COMMAND:
                WebLoadingView cyleRioAILoadingView = new CyleRioAILoadingView(mWindow.getContext());
                return new WebLoadingWindowDialogImpl(mWindow.getContext(), mWindowManager, cyleRioAILoadingView);
            // SAMPLE and any other style use a popup driven by the view model rather than a window
            // dialog.
            default:
                return new SampleWebLoadingPopup(mViewModel);
        }
    }

    /**
     * A3转A4功能开关
     */
    public void setA3ToA4Enabled(boolean a3ToA4Enable, boolean isCanCancel) {
        // These parameters are applied only after the page change completes: through insertNewPage
        // when enabling, or through the listener when disabling.
        Runnable changeParams = () -> {
            mEditContext.setA3ToA4On(a3ToA4Enable);
            mViewModel.getFeatureStates().getDoublePageSplit().setValue(a3ToA4Enable);
        };
        SplitRecord happen;
        if (a3ToA4Enable) {
            insertNewPage(isCanCancel, null, changeParams);
        } else {
            // When the change cannot be cancelled, there is no target page and no conflict helper
            // is passed.
            PaperImagePreviewViewModel<PaperResultPage> page = isCanCancel ? mViewModel.getCurrentPage() : null;
            PaperResultPage resultPage = page != null ? page.getPageInfo() : null;
            happen = new SplitRecord.Builder()
                    .setConflictHelper(isCanCancel ? mConflictHelper : null)
                    .setListener(new ListBuilderBase.PageChangeListenerBase() {
                        @Override
                        public void onChanged(@NonNull ListBuilderBase listBuilder) {
                            changeParams.run();
                            mViewModel.getToast().show("A3转A4功能已关闭");
                        }
                    }).setPage(resultPage).build();
            mPagesManage.applyRecord(happen);
        }
    }


    /**
     * 从蓝条打开编辑页
     */
    public void openEditFromBlueBanner() {
        mViewModel.getSelectedTab().update(ToolTabItemEnum.ITEM_EDIT);
        HashMap<String, String> comeFromMap = new HashMap<>();
        comeFromMap.put("open_source", "BLUE_BANNER");
        initResolutionImprove(comeFromMap);
    }

    @Override
    public void reloadSelectedPages(LinkedHashSet<String> uniqueIds) {
        // Reloading does nothing unless painting is enabled in the edit context.
        if (!mEditContext.isPaintEnabled()) {
            return;
        }
        insertNewPage(false, uniqueIds, null);
    }

    @Override
    public ListenableFuture<List<Boolean>> loadPagesFuture(LinkedHashSet<String> uniqueIds) {
        // An empty id set, or ids that match no page state, both produce an already-completed
        // empty list.
        if (uniqueIds.isEmpty()) {
            return com.google.common.util.concurrent.Futures.immediateFuture(new ArrayList<>());
        }
        // The ids are copied, so the caller's set is never the one handed to selectPageStates.
        uniqueIds = new LinkedHashSet<>(uniqueIds);
        LinkedHashMap<PaperResultPage, ListenableFuture<Boolean>> stateMap = mPagesManage.selectPageStates(uniqueIds, true);
        if (stateMap.isEmpty()) {
            return com.google.common.util.concurrent.Futures.immediateFuture(new ArrayList<>());
        }
        return com.google.common.util.concurrent.Futures.h(stateMap.values());
    }

    /**
     * mWindow has to be assigned before getAiLoadingManager runs, because the builder reads its
     * context. The page-show stat is posted 200 ms after the window is attached.
     */
    public void attachWindow(CyleRioWindow window) {
        mWindow = window;
        window.setWindowCallBacks(this);
        mWindow.observeViewModel();
        mWindow.setSVIPDialog(mSVIPHelper);
        mScanTabOcrManager.bindWindowId(mWindow.getID());
        mWindow.postDelayed(() -> {
            CyleRioStat.reportResultPageShow(
                    CyleRioStat.buildStatParams(mEditContext.buildBaseParams(), mViewModel),
                    mEditContext.getFilterStore().getCurrent()
            );
        }, 200L);

        if (mPaperAIEditManager.getStatHelper().needReport()) {
            mPaperAIEditManager.getStatHelper().report(mEditContext.buildBaseParams());
        }
        mPaperAIEditManager.setAiCallback(getAiLoadingManager());
        mPaperAIEditManager.setEditWindow(window);
    }

    private ContainerSubject mContainerSubject;
    private PaperScanTabOcrManager mScanTabOcrManager;

    /**
     * Created lazily once and then reused. It needs mWindow to be attached first.
     */
    private WebLoadingObserver getAiLoadingManager() {
        if (mAiLoadingManager == null) {
            mAiLoadingManager = new WebLoadingObserver.Builder(mWindow.getContext())
                    .setViewFactory(this)
                    .setWindowManager(mWindowManager)
                    .setEditCallback(new CyleRioActionListener(this))
                    .build();
        }
        return mAiLoadingManager;
    }
}
