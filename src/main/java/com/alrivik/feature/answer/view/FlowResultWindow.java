/*
 * Hosts a camera answer result as a transparent floating window whose content is a pop web view
 * held by a FlowPopWebViewHolder. Callers must call initPopWebViewIfNeeded before loadUrl or
 * loadCameraData; those two log an error and return otherwise, and most other forwarding methods
 * do nothing while the holder is null. While the user drags the sheet, a scroll listener resizes
 * the window through the WindowManager.LayoutParams stored as this view's tag. Detaching from the
 * window frees the result's cache entry and releases the controller, while release() only frees
 * the web view holder.
 */
package com.alrivik.feature.answer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.SystemUtil;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.answer.AnswerAssistManager;
import com.alrivik.feature.answer.AnswerStatHelper;
import com.alrivik.feature.answer.FlowAnswerController;
import com.alrivik.feature.answer.FlowPopWebViewHolder;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.feature.study.result.prerender.CameraWebData;
import com.alrivik.feature.study.result.prerender.PrerenderParams;
import com.alrivik.feature.study.result.webbg.PreRenderWebView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.xfw.windowmanager.WindowManagerHelper;

import app.camera.contract.ExtendedPageInfo;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.camera.result.CameraResultView;

import screencapture.ScreenCaptureManager;

import logging.Logger2;

import java.util.Map;

import org.json.JSONObject;

import webevent.WebEventHost;

import spm.SpmHelper;

import popbridge.BaseJsApiHandler;

import resultweb.WarnUpWebView;

public class FlowResultWindow extends AbsWindow implements ExtendedPageInfo, WebEventHost {
    /**
     * Created lazily by initPopWebViewIfNeeded and cleared by releasePopWebView; null means no web
     * content exists yet or it was released.
     */
    private FlowPopWebViewHolder popWebController;
    @NonNull
    private final FlowAnswerController resultModel;
    /**
     * Result state passed in; it decides pre-rendering and whether the crop button appears, and it
     * holds the cache entry that is freed on detach.
     */
    private final CameraResultState<?> resultContext;
    /**
     * Read once from the params at construction and passed to every showWindow call on the holder.
     */
    private String subTab;

    /**
     * The window is transparent, with no status bar, blur or swipe gesture.
     */
    public FlowResultWindow(@NonNull Context context, @NonNull CameraResultState<?> param, @NonNull FlowAnswerController controller) {
        super(context);
        setWindowNickName("camera_result");
        setEnableBlurBackground(false);
        setStatusBarShow(false);
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.TRANSPARENT);
        resultContext = param;
        resultModel = controller;
        subTab = param.getParams().getSubTab();
    }

    /**
     * Resolves a JS dispatcher id to the wrapper only when it matches the pop web view's id; any
     * other id, or a missing holder, yields null.
     */
    @Override
    public WebViewWrapper getWebViewByDispatcherId(int dispatcherId) {
        if (popWebController != null && popWebController.getPopWebView() != null && popWebController.getPopWebView().getJSDispatcherID() == dispatcherId) {
            return popWebController.getPopWebView().getWebViewWrapper();
        }
        return null;
    }

    public void showWebView() {
        if (popWebController != null) {
            popWebController.getPopWebView().showLoading();
        }
    }


    /**
     * Repeated calls do nothing once the holder is null, and a later initPopWebViewIfNeeded builds
     * a fresh one.
     */
    public void releasePopWebView() {
        if (popWebController != null) {
            popWebController.release();
            popWebController = null;
        }
    }

    @Override
    public void release() {
        releasePopWebView();
    }

    /**
     * A back key down is consumed: the manager receives the back press and hides the result with
     * code 1. Up events and other keys go to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            AnswerAssistManager.getInstance().onBackPressed();
            AnswerAssistManager.getInstance().hideResult(1);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public Map<String, String> getExtras() {
        return resultModel.getRequestParams();
    }

    @Override
    public String getPageName() {
        return "page_visual_common_result";
    }

    @Override
    public String getSpm() {
        return SpmHelper.build("visual", "result");
    }

    /**
     * Builds the holder only once, so later calls do nothing and the listener and crop button
     * setup happen only the first time. showWindow is first called with null layer params, and the
     * holder's existing listener is removed before the drag listener is installed.
     */
    public void initPopWebViewIfNeeded() {
        if (popWebController == null) {
            popWebController = new FlowPopWebViewHolder(getContext(), getLayerContainer(), isEnablePreRenderWebView());
            popWebController.showWindow(null, subTab);
            popWebController.removeListener();
            popWebController.setScrollListener(new FlowPopWebViewHolder.ScrollListener() {
                // Window height at the start of the current drag, updated as the drag moves; it is
                // 0 until onThresholdChangeBegin sets it.
                private int lastHeight;

                // Turns the drag threshold into a height: lastHeight minus threshold, capped at
                // screen height less the status bar and floored at a quarter of the screen. For a
                // 2000 px screen, a 100 px status bar, lastHeight 1200 and threshold 300, the
                // height is 900, the offset is 300 and params.y drops by 300. Returns true only
                // when the height changed.
                @Override
                public boolean onThresholdChanged(int threshold) {
                    int thresholdI = Math.round(threshold);
                    int screenHeight = SystemUtil.sDeviceInfo.getScreenHeight();
                    int delta = lastHeight - thresholdI;
                    int newHeight = (int) Math.max(Math.min(screenHeight - BarHeightUtils.getStatusBarHeight(), delta), screenHeight * 0.25f);
                    if (newHeight != lastHeight) {
                        int offset = lastHeight - newHeight;
                        lastHeight = newHeight;
                        View view = FlowResultWindow.this;
                        // All three callbacks rely on the view's tag holding the window's layout
                        // params.
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getTag();
                        params.y -= offset;
                        WindowManagerHelper.updateView(view, params);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onThresholdChangeEnd() {
                    ULog.i("FlowResultWindow", "onThresholdChangeEnd");
                    View view = FlowResultWindow.this;
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getTag();
                    params.height = lastHeight;
                    params.y = 0;
                    WindowManagerHelper.updateView(view, params);
                }

                @Override
                public void onThresholdChangeBegin() {
                    ULog.i("FlowResultWindow", "onThresholdChangeBegin");
                    View view = FlowResultWindow.this;
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getTag();
                    lastHeight = params.height;
                    int screenHeight = SystemUtil.sDeviceInfo.getScreenHeight();
                    params.y = -(screenHeight - lastHeight);
                    params.height = screenHeight;
                    WindowManagerHelper.updateView(view, params);
                }
            });
            // The controller gets the same pop web view so it can drive loading and results
            // directly.
            CameraResultView webView = popWebController.getPopWebView();
            resultModel.setPopWebView(webView);
            // The re-crop button appears only for crop results shown in a FlowStudyPopWebView.
            if (resultContext instanceof CameraResultState.CropResult) {
                if (popWebController.getPopWebView() instanceof FlowStudyPopWebView) {
                    ((FlowStudyPopWebView)popWebController.getPopWebView()).showCropButton(getContext().getString(R.string.flow_single_question_image_edit_again),
                            new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click reports a stat and restarts cropping only when the result
                            // data is a CacheEntry. is_singlequestion is "2" for a single
                            // question, "1" for not and "-1" when the flag is null.
                            final CameraResultState<?> checkedParams = FlowResultWindow.this.resultContext;
                            if (checkedParams.getResultData() instanceof CacheEntry2.CacheEntry) {
                                Boolean isSingleQuestion = ((CameraResultState.CropResult) checkedParams).isSingleQuestion();
                                Map<String, String> params = AnswerStatHelper.buildCommonParams();

                                String value = "-1";
                                if (isSingleQuestion != null) {
                                    value = isSingleQuestion.booleanValue() ? "2" : "1";
                                }
                                params.put("is_singlequestion", value);
                                StatEvent event = StatEvent.ofBasic("page_visual_camera", "floatingbox_reframebutton_click", StrUtil.concat4("visual", "camera", "screenshotsearch", "floatingbox"));
                                StatAgent.onEvent(event, params);
                                ScreenCaptureManager.getInstance().startCrop((CacheEntry2.CacheEntry) checkedParams.getResultData());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Non-null layer params first re-show the window with them; then the url and callback are
     * bound.
     */
    public void loadUrl(@NonNull String url, BaseJsApiHandler.LayerParams param, WarnUpWebView.WebEventListener webViewCallback) {
        if (popWebController == null) {
            Logger2.e("invoke initPopWebViewIfNeed first ");
            return;
        }
        if (param != null) {
            popWebController.showWindow(param, subTab);
        }
        popWebController.bindCallback(url, webViewCallback);
    }

    public boolean isEnablePreRenderWebView() {
        return resultContext.isPreRender();
    }

    /**
     * Same precondition and showWindow step as loadUrl, then the url, data, prerender params and
     * listener go to the holder.
     */
    public void loadCameraData(@NonNull String url, CameraWebData webData, BaseJsApiHandler.LayerParams param, PrerenderParams prerenderParams, PreRenderWebView.WebBgListener listener) {
        if (popWebController == null) {
            Logger2.e("invoke initPopWebViewIfNeed first ");
            return;
        }
        if (param != null) {
            popWebController.showWindow(param, subTab);
        }
        popWebController.loadData(url, webData, prerenderParams, listener);
    }

    /**
     * Must be called only while the holder exists and its view is a FlowStudyPopWebView.
     */
    public void onResumeWebView() {
        FlowStudyPopWebView popWebView = (FlowStudyPopWebView) popWebController.getPopWebView();
        if (popWebView != null) {
            popWebView.resumeWebView();
        }
    }

    /**
     * The cache entry is removed from the cache by key, released and cleared from the state so it
     * is not freed twice. The controller is released whether or not an entry existed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ULog.i("ScreenCaptureManager", "FlowResultWindow.onDetachedFromWindow");
        if (resultContext != null) {
            if (resultContext.getCacheEntry() != null) {
                CacheEntry2 entry = resultContext.getCacheEntry();
                CacheManager.getInstance().getCache().remove(entry.getKey());
                entry.release();
                resultContext.setCacheEntry(null);
            }
        }
        resultModel.release();
    }

    public void setWebViewHeight(int height) {
        if (popWebController != null) {
            popWebController.setPageIndex(height);
        }
    }

    /**
     * The pop view's hideLoading is what switches it to its error state.
     */
    public void showErrorView() {
        if (popWebController != null) {
            popWebController.getPopWebView().hideLoading();
        }
    }

    /**
     * Forwards the JSON with its callback id to the holder, or drops it when there is no holder.
     */
    public void sendJsonEvent(JSONObject alreadyData, int jsCallbackId) {
        if (popWebController != null) {
            popWebController.updateResult(alreadyData, jsCallbackId);
        }
    }

    /**
     * The pop view's onResultClosed is what marks its content ready and shows the web view.
     */
    public void onPageReady() {
        if (popWebController != null) {
            popWebController.getPopWebView().onResultClosed();
        }
    }
}
