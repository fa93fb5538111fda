/*
 * Sends an AI edit command for the current page image and turns the response into one of three
 * outcomes: a replaced page, a switch to a tool or filter, or a refusal. startAiCommand makes a
 * PaperWebLoadingFlow whose hash code keys the request, schedules the loading view after a delay,
 * and sends the request with an AiCommandTask. handleAiCommandResult either decodes a returned
 * image through ResultImageTask and PageUpdateTask, or dispatches on the output type; a failed
 * audit goes to StatusUpdateTask. handledCommands is shared with AiCommandFailReporter, so
 * finishAiEdit can make a late response be ignored. loadingViewModel holds only the latest
 * request's flow, so the stop and dismiss methods need startAiCommand to have run first.
 */
package com.alrivik.feature.study.edit.ai;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.aicommand.request.AICommandOutputInfo;
import com.bririlin.scank.feature.aicommand.request.AICommandResponse;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.FilterSelectEvent;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.CyleRioWindowManager;
import com.alrivik.feature.study.edit.PaperWebLoadingFlow;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.EditResultPage;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.MutableEditResultPage;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.view.CyleRioWindow;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;
import com.alrivik.feature.study.edit.webloading.WebLoadingView;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.paper.SignLayer;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItems;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import scan.edit.support.AiCommandController;
import scan.edit.support.WebLoadingObserver;
import app.upload5.DocDetectImageSaver;
import result.control.PaperResultFacade;

import java.util.HashMap;
import java.util.Map;

/**
 * 纸张编辑AI能力逻辑
 */
public class PaperAIEditManager {
    /**
     * Keys are loading-flow hash codes as strings, and a true value means that key's response must
     * be skipped. AiCommandFailReporter reads each entry and removes it.
     */
    final Map<String, Boolean> handledCommands = new HashMap<>();
    final CyleRioViewModel viewModel;
    final AiCommandController presenter;
    final ResultLifecycleOwner lifecycleOwner;
    final PaperResultFacade dataSource;
    final CyleRioContext editContext;
    /**
     * When null, startAiCommand schedules no loading view, so onAiCommandFinished never runs and
     * aiInProgress stays false; cancelAi then does nothing.
     */
    WebLoadingObserver aiCallback;
    /**
     * Replaced on every startAiCommand. stopAiLoading and dismissLoadingView use it without a null
     * check, so they need a request to have started.
     */
    PaperWebLoadingFlow loadingViewModel;
    private CyleRioWindow editWindow;
    /**
     * Becomes true only when the delayed loading view is shown, and false in stopAiLoading.
     */
    private boolean aiInProgress;
    /**
     * The delayed show task runs only while it is still this field's value, so setting the field
     * to null or to a newer task cancels a show that has not happened yet.
     */
    private Runnable pendingShowLoading;
    /**
     * May be null. The remover intents cast it to CyleRioWindowManager.AiActionListener.
     */
    private final AiActionCallback actionHandler;

    public PaperAIEditManager(@NonNull ResultLifecycleOwner lifecycleOwner, @NonNull CyleRioViewModel viewModel, @NonNull PaperResultFacade dataSource, @NonNull CyleRioContext editContext, AiActionCallback aiActionCallback) {
        this.viewModel = viewModel;
        this.presenter = viewModel.getAiCommandController();
        this.dataSource = dataSource;
        this.lifecycleOwner = lifecycleOwner;
        this.editContext = editContext;
        this.actionHandler = aiActionCallback;
        // Command values are handled by CyleRioStateObserver while lifecycleOwner is active.
        presenter.getCommandLiveData().observe(lifecycleOwner, new CyleRioStateObserver(this));
    }

    public void setEditWindow(CyleRioWindow editWindow) {
        this.editWindow = editWindow;
    }

    /**
     * Only asks the callback to dismiss loading; unlike finishAiEdit, it does not itself mark the
     * request as handled.
     */
    public void cancelAi() {
        if (aiCallback != null) {
            aiCallback.dismissLoading();
        }
    }

    public void setAiCallback(WebLoadingObserver info) {
        this.aiCallback = info;
    }

    /**
     * Defers dismissLoadingView through ThreadManager.post; ResultImageTask calls it from its
     * worker run and AiCommandFailReporter on failure.
     */
    public void postDismissLoadingView() {
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
            }
        });
    }

    public boolean isAiInProgress() {
        return aiInProgress;
    }

    /**
     * The current key is marked handled before loading stops, so AiCommandFailReporter drops the
     * response if it still arrives. The cancel tracking event is sent even when no request has
     * started.
     */
    public void finishAiEdit() {
        if (loadingViewModel != null) {
            handledCommands.put(String.valueOf(loadingViewModel.hashCode()), true);
            stopAiLoading();
        }
        if (presenter != null && presenter.getTrackingEvent() != null) {
            presenter.getTrackingEvent().onProcessCancel();
        }
    }

    /**
     * Clearing pendingShowLoading first keeps a loading view that has not yet appeared from
     * showing after the stop.
     */
    public void stopAiLoading() {
        pendingShowLoading = null;
        loadingViewModel.onContentDraw();
        aiInProgress = false;
    }

    public void requestAiCommand(String imageUrl, String command) {
        startAiCommand(imageUrl, command);
    }

    public AiCommandController getPresenter() {
        return presenter;
    }

    /**
     * Called only from the delayed show task, right after the loading view appears; this is where
     * aiInProgress becomes true.
     */
    void onAiCommandFinished() {
        loadingViewModel.onStartLoad();
        aiInProgress = true;
        if (presenter != null && presenter.getTrackingEvent() != null) {
            presenter.getTrackingEvent().onProcessPage();
        }
    }

    /**
     * Each call makes a new flow whose hash code becomes the key. For example, hashCode 12345
     * gives key "12345", used by both finishAiEdit and AiCommandFailReporter.
     */
    void startAiCommand(String imageUrl, String command) {
        loadingViewModel = new PaperWebLoadingFlow();
        loadingViewModel.getParams().put("loading_view_style", WebLoadingView.Style.AI_COMMAND);
        String text = ResourceUtil.getString(R.string.paper_edit_ai_loading_title);
        loadingViewModel.getParams().put("progress_text", text);
        loadingViewModel.getParams().put("image_url", imageUrl);
        loadingViewModel.getParams().put("command", command);
        if (aiCallback != null) {
            // If the response is handled within the delay, stopAiLoading or dismissLoadingView
            // clears the field and the view never appears.
            pendingShowLoading = new Runnable() {
                @Override
                public void run() {
                    // A newer startAiCommand also replaces the field, so a stale task from an
                    // earlier request returns without showing anything.
                    if (pendingShowLoading != this) {
                        return;
                    }
                    pendingShowLoading = null;
                    aiCallback.showLoading(loadingViewModel);
                    onAiCommandFinished();
                }
            };
            ThreadManager.postDelayed(2, pendingShowLoading, 200);
        }
        // 以加载流程对象标识本次请求
        final String key = String.valueOf(loadingViewModel.hashCode());
        if (viewModel.getCurrentPreview() != null) {
            viewModel.getCurrentPreview().setProcessing(true);
        }
        // The task carries the same key, command and image URL that AiCommandFailReporter reads
        // back as requestInfo.
        final AiCommandTask aiCommandTask = new AiCommandTask(this, key, command, imageUrl);
        presenter.getAiCommandApi().request(imageUrl, command, viewModel.getEntrySource(), aiCommandTask);
    }

    /**
     * Used on failure paths: it cancels a pending show and moves the flow into its error state.
     */
    void dismissLoadingView() {
        pendingShowLoading = null;
        loadingViewModel.onError();
    }

    /**
     * The filter view is updated directly only when the window, its filter view, the filter store
     * and a tab for the effect all exist. FilterSelectEvent is sent in every case.
     */
    private void selectFilter(int effect) {
        if (editWindow != null && editWindow.getFilterSelectView() != null && editContext.getFilterStore() != null) {
            FilterItem item = editContext.getFilterStore().getTab(effect);
            if (item != null) {
                editWindow.getFilterSelectView().applyFilter(item);
                editWindow.getFilterSelectView().selectFilter(item);
            }
        }
        viewModel.getFilterSelectEvent().send(new FilterSelectEvent(effect, 2));
    }

    /**
     * Returns false only when the audit passed, no result image came back and the intent is
     * unknown or not selected. Example: audit true, empty base64 and a selected type "binary" give
     * true, a switch to the filter tab and a posted ResultDeliverTask.
     */
    boolean handleAiCommandResult(String command, AICommandResponse response, String imageUrl, String key) {
        boolean needUpdateStatus = true;
        // Any audit result other than true, including null, takes the else branch.
        if (Boolean.TRUE == response.getAuditRes()) {
            final AiResultCallback callback = new AiResultCallback(this, response);
            final boolean success = tryHandleAiResult(response, callback);
            if (!success) {
                // Only the intent path sets progress to 100% and posts ResultDeliverTask here; the
                // image path finishes through ResultImageTask and its callback.
                needUpdateStatus = handleAiIntentionIntent(response, command);
                if (needUpdateStatus) {
                    loadingViewModel.getParams().put("progress_value", "100%");
                    loadingViewModel.onUpdateData();
                    ThreadManager.postDelayed(2, new ResultDeliverTask(this, response), 50);
                }
            }
        } else {
            // A failed audit keeps needUpdateStatus true, so it is not treated as a failure.
            // StatusUpdateTask stops loading and shows the content-check toast.
            ThreadManager.post(new StatusUpdateTask(this, command));
            presenter.getTrackingEvent().onSafetyToastShow(2);
        }
        return needUpdateStatus;
    }

    /**
     * A null or empty base64 string leaves handled false, so the caller falls back to the intent
     * type. Otherwise decoding runs on ThreadManager.execute, and the method returns true before
     * the new page exists.
     */
    private boolean tryHandleAiResult(AICommandResponse response, ValueCallback2 callback) {
        boolean handled = false;
        String resultImageBase64 = response.getResultImageBase64();
        if (!TextUtils.isEmpty(resultImageBase64)) {
            handled = true;
            ThreadManager.execute(new ResultImageTask(this, resultImageBase64, callback));
        }
        return handled;
    }

    /**
     * An intent counts only if its type is one of the presenter's selected tools and matches a
     * case below. A missing info, an empty type or any other type returns false.
     */
    private boolean handleAiIntentionIntent(AICommandResponse response, String command) {
        boolean needUpdateStatus = true;
        AICommandOutputInfo info = response.getOutputInfo();
        if (info != null && !TextUtils.isEmpty(info.getType())) {
            String type = info.getType();
            if (presenter.getSelectedToolNames().contains(type)) {
                switch (type) {
                    case "crop_rotate_rectify":
                        viewModel.getCropEvent().send(null);
                        viewModel.getToolTabSelect().send(ToolTabItemEnum.ITEM_ADJUST);
                        break;
                    case "extract_text":
                        viewModel.getExtractTextEvent().send(null);
                        viewModel.getToolTabSelect().send(ToolTabItemEnum.ITEM_EDIT);
                        break;
                    case "a3_to_a4":
                        viewModel.getToolTabSelect().send(ToolTabItemEnum.ITEM_PAPER);
                        viewModel.getFilterFunctions().getConvertA4Event().send(null);
                        break;
                    case "monochrome":
                        viewModel.getToolTabSelect().send(ToolTabItemEnum.ITEM_FILTER);
                        selectFilter(2079);
                        break;
                    case "binary":
                        viewModel.getToolTabSelect().send(ToolTabItemEnum.ITEM_FILTER);
                        selectFilter(2);
                        break;
                    case "auto_select":
                        viewModel.getToolTabSelect().send(ToolTabItemEnum.ITEM_FILTER);
                        selectFilter(5);
                        break;
                    case "image_translation":
                        viewModel.getToolTabSelect().send(ToolTabItemEnum.ITEM_TRANSLATE);
                        break;
                    case "head_remover":
                        // These cases require the callback to implement
                        // CyleRioWindowManager.AiActionListener. A null callback is skipped, but
                        // the method still returns true.
                        if (actionHandler != null) {
                            ((CyleRioWindowManager.AiActionListener) actionHandler).removeHead();
                        }
                        break;
                    // A refusal still returns true, so it is shown as a toast rather than reported
                    // as a failure.
                    case "nsfw":
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.paper_edit_ai_refuse), 0);
                        if (presenter.getTrackingEvent() != null) {
                            presenter.getTrackingEvent().onRefuseAnswerShow();
                        }
                        break;
                    case "answer_remover":
                        if (actionHandler != null) {
                            ((CyleRioWindowManager.AiActionListener) actionHandler).removeAnswers();
                        }
                        break;
                    case "handwriting_remover":
                        if (actionHandler != null) {
                            ((CyleRioWindowManager.AiActionListener) actionHandler).removeHandwriting();
                        }
                        break;
                    case "watermark_remover":
                        if (actionHandler != null) {
                            ((CyleRioWindowManager.AiActionListener) actionHandler).removeWatermark();
                        }
                        break;
                    // The export intents only emit to the matching tab's live value, with no
                    // payload.
                    case "trans2word":
                        viewModel.getWordTabLive().emit(null);
                        break;
                    case "trans2excel":
                        viewModel.getExcelTabLive().emit(null);
                        break;
                    case "trans2pdf":
                        viewModel.getPdfTabLive().emit(null);
                        break;
                    // A selected tool with no case here returns false and is reported by
                    // AiCommandFailReporter.
                    default:
                        needUpdateStatus = false;
                        break;
                }
            } else {
                needUpdateStatus = false;
            }
        } else {
            // Logged here as well as in the full failure report that follows from the false
            // result.
            ULog.e("PaperAiEditManager", "handleAiIntentionIntent error, info = " + info);
            needUpdateStatus = false;
        }
        return needUpdateStatus;
    }

    /**
     * Runs on the worker thread from ResultImageTask. Returns null when the base64 text cannot be
     * decoded or decodes to no bytes, and the caller then dismisses loading.
     */
    static PaperResultPage createResultPageFromImage(PaperAIEditManager mgr, PaperImagePreviewViewModel<PaperResultPage> paperPageParams, PaperResultPage oldPage, String base64) {
        byte[] data;
        try {
            // Android's Base64.decode throws IllegalArgumentException on malformed input; the
            // catch turns that into null.
            data = Base64.decode(base64, Base64.DEFAULT);
        } catch (Exception e) {
            ULog.e("PaperAiEditManager", "createImageSource error, ", e);
            data = null;
        }
        if (data == null || data.length == 0) {
            return null;
        }
        // The bytes are saved to a temp file and registered in the image cache; the new page
        // refers to them by cache id.
        String filePath = DocDetectImageSaver.saveToTempFile(data);
        CacheItems.ImageCacheEntry cacheEntry = new CacheItems.ImageCacheEntry();
        cacheEntry.setFilePath(filePath);
        CacheManager.getInstance().getImageCache().put(cacheEntry);
        // The page proxy takes the old page's id at construction.
        PaperResultPage.PaperPageProxy proxy = new PaperResultPage.PaperPageProxy(oldPage.getPageId(), mgr.dataSource.getPageSummary());
        proxy.setImageCacheId(cacheEntry.getCacheId());
        proxy.setCaptureMode(oldPage.getCaptureMode());
        // The filter model depends on the ad-free setting, not on the old page's model.
        proxy.setModel(mgr.editContext.isAdFree() ? FilterModel.adFreeFilter() : FilterModel.defaultFilter());
        proxy.setFilterConfig(new FilterConfig(new FilterConfig(32)));
        // setting function switch
        proxy.setWatermarkEnabled(Boolean.TRUE == paperPageParams.getWatermarkLive().getValue());
        proxy.setBeautifyEnabled(Boolean.TRUE == paperPageParams.getBeautifyLive().getValue());
        proxy.setCutoutEnabled(Boolean.TRUE == paperPageParams.getCutoutLive().getValue());
        proxy.setShadowEnabled(Boolean.TRUE == paperPageParams.getShadowLive().getValue());
        proxy.setEnhanceEnabled(Boolean.TRUE == paperPageParams.getEnhanceLive().getValue());
        // Paper info and crop config are copied only when present; otherwise the proxy's own
        // values stay.
        if (oldPage.getInfo().getPaperInfo() != null) {
            proxy.setFilter(oldPage.getInfo().getPaperInfo());
        }
        if (oldPage.getInfo().getPaperConfig() != null) {
            proxy.setCropInfo(oldPage.getInfo().getPaperConfig());
        }
        PaperResultPage newPage = proxy.getPageView();
        EditResultPage resultPage = newPage.getInfo();
        // Regions carry over only when the new page info is mutable.
        if (resultPage instanceof MutableEditResultPage) {
            ((MutableEditResultPage) resultPage).setRegions(oldPage.getInfo().getRegions());
        }
        return newPage;
    }

    /**
     * Marker interface. The head, answer, handwriting and watermark actions cast it to
     * CyleRioWindowManager.AiActionListener.
     */
    public interface AiActionCallback {
    }
}
