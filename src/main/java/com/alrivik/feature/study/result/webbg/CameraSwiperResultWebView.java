package com.alrivik.feature.study.result.webbg;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.result.prerender.CameraWebData;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.study.result.prerender.PrerenderParams;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewPageListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.popwebview.PopWebViewLayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

import app.camera.result.CameraResultView;
import util.DimenUtil;

/**
 * The result page of a multi-question search, shown in the web view the pre-render manager holds
 * (or a new one). The page swipes between its questions itself; each question's data is handed
 * to it as a 'prerenderdatachange' event carrying the question's index. The bottom of the web
 * view leaves room for the page's input bar (showBottom) and the panel's offset (setBottomOffset).
 */
public class CameraSwiperResultWebView extends FrameLayout {

    private PreRenderWebView preRenderWebView;
    private WeakReference<PopWebViewLayer> popLayerRef;
    private String url;
    private int activeIndex;
    private boolean enableScroll = true;
    private int bottomHeight;
    private int bottomOffset;

    /** The host is the pop view that shows this swiper and reaches it with the page's events. */
    public CameraSwiperResultWebView(@NonNull Context context, CameraResultView host) {
        super(context);
        preRenderWebView = CameraWebPreRenderManager.getInstance().obtainPreRenderWebView();
        addView(preRenderWebView.getWebView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Nullable
    public WebViewWrapper getWebView() {
        return preRenderWebView != null ? preRenderWebView.getWebView() : null;
    }

    /** -1 once released. */
    public int getJsCallbackId() {
        return preRenderWebView != null ? preRenderWebView.getDispatcherId() : -1;
    }

    /**
     * Loads the result page; a listener is told of its load errors and web view events. The
     * questions' data follows through sendJsonData.
     */
    public void loadData(@NonNull String url, CameraWebData webData, PrerenderParams prerenderParams, final PreRenderWebView.WebBgListener listener) {
        WebViewWrapper webView = getWebView();
        if (webView == null) {
            return;
        }
        this.url = url;
        if (listener != null) {
            webView.setWebViewCallback(new WebViewCallback(webView) {
                @Override
                public UCClient getUcClient() {
                    return new UCClient() {
                        @Override
                        public void onWebViewEvent(WebView view, int event, Object extra) {
                            super.onWebViewEvent(view, event, extra);
                            listener.onWebViewEvent(view, event, extra);
                        }
                    };
                }

                @Override
                public WebViewClient createViewClient(WebViewPageListener pageListener) {
                    return new WebViewClient() {
                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            listener.onReceivedError(view, errorCode, description, failingUrl);
                        }
                    };
                }
            });
        }
        webView.loadUrl(url);
    }

    /** Hands the page the data of the question at index, which becomes the active one. */
    public void sendJsonData(JSONObject jsonObject, int index) {
        WebViewWrapper webView = getWebView();
        if (webView == null || webView.isDestroyed()) {
            return;
        }
        activeIndex = index;
        JSONObject detail = new JSONObject();
        try {
            detail.put("url", url);
            detail.put("timestamp", System.currentTimeMillis());
            detail.put("index", index);
            detail.put("data", jsonObject);
        } catch (JSONException e) {
            StudyLog.logInfo("CameraResultWindow", "swiper data: " + e);
            return;
        }
        webView.sendEvent("prerenderdatachange", detail);
    }

    public void sendEvent(String event, JSONObject args) {
        WebViewWrapper webView = getWebView();
        if (webView != null && !webView.isDestroyed()) {
            webView.sendEvent(event, args);
        }
    }

    /** The active question was added to the mistake book. */
    public void onAddToMistakeSuccess() {
        StudyLog.logInfo("CameraResultWindow", "swiper question " + activeIndex + " added to mistakes");
    }

    /** The active question was taken out of the mistake book. */
    public void onRemoveFromMistakeSuccess() {
        StudyLog.logInfo("CameraResultWindow", "swiper question " + activeIndex + " removed from mistakes");
    }

    /** Leaves heightDp at the bottom of the web view for the page's input bar. */
    public void showBottom(int heightDp) {
        bottomHeight = DimenUtil.dp(heightDp);
        applyBottom();
    }

    /** The part of the panel below the screen's bottom, kept clear of the page's content. */
    public void setBottomOffset(int yOffset) {
        bottomOffset = yOffset;
        applyBottom();
    }

    private void applyBottom() {
        WebViewWrapper webView = getWebView();
        if (webView == null || !(webView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) webView.getLayoutParams();
        lp.bottomMargin = bottomHeight + bottomOffset;
        webView.setLayoutParams(lp);
    }

    /** While scrolling is off, drags are kept from the page; taps still reach it. */
    public void setEnableScroll(boolean enable) {
        enableScroll = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableScroll && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableScroll) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** The page's scroll position; 0 once released. */
    public int getActiveWebViewPageScrollY() {
        WebViewWrapper webView = getWebView();
        return webView != null ? webView.getPageScrollY() : 0;
    }

    /** Held weakly, so the swiper does not keep a dismissed layer alive; null detaches it. */
    public void setPopWebViewLayer(@Nullable PopWebViewLayer popWebViewLayer) {
        if (popWebViewLayer == null) {
            if (popLayerRef != null) {
                popLayerRef.clear();
                popLayerRef = null;
            }
            return;
        }
        popLayerRef = new WeakReference<>(popWebViewLayer);
    }

    public void onResume() {
        WebViewWrapper webView = getWebView();
        if (webView != null) {
            webView.onResume();
        }
    }

    /** Destroys the web view; later calls do nothing. */
    public void release() {
        PreRenderWebView view = preRenderWebView;
        preRenderWebView = null;
        if (view == null) {
            return;
        }
        View webView = view.getWebView();
        removeView(webView);
        view.getWebView().destroy();
    }
}
