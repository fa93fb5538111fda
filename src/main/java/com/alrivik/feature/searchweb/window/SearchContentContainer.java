package com.alrivik.feature.searchweb.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.base.jssdk.JSApiResult;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.IBackForwardListListener;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.feature.searchweb.SearchWebGuideView;
import com.alrivik.feature.searchweb.trace.TraceHelper;
import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.searchweb.webview.WebViewBinder;
import com.alrivik.feature.webwindow.injection.JsInjector;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.model.SettingFlags;
import com.alrivik.popwebview.PopWebViewLayer;
import com.alrivik.popwebview.PopWebViewTouchHandler;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import webview.AbstractWebViewListener;
import webview.WebViewEventListener;

import fv2.KeyValueStore;
import fv2.PreferenceStore;

import jsapi.JsApiCallback;

import java.util.HashMap;
import java.util.Map;

import jsonutil.StatParser;

import jsapi.JsApiHandler;
import jsbridge.JsBridgeManager;

import quark.novel.util.ThemeDrawables;

import channel.ChannelManager;

import factory.ContentWebViewFactory;

import popbridge.BaseJsApiHandler;

import org.json.JSONObject;

public class SearchContentContainer extends BaseContentContainer<SearchWebWindow> implements JsApiHandler, PopWebViewTouchHandler.TouchListener {
    private ContentWebView backgroundWebView;
    private ContentWebView mainContentWebView;
    private SearchMainContentWebView mainWebView;
    private BookStatParams layerController;

    private BaseJsApiHandler popWebViewCallback;

    private boolean pendingMidTrans = false;
    private int onceMidTransY = 0;
    private int midTransY = 0;
    private boolean guideEnabled = true;
    private boolean enableSearchGuide = true;
    private SearchWebGuideView searchGuideView;
    private boolean reloading = false;

    private void finishReloadInternal(boolean showMain) {
        reloading = false;
        if (mainWebView != null) {
            mainWebView.reload();
        }
        if (backgroundWebView != null) {
            backgroundWebView.getWebView().destroyWebView();
            removeView(backgroundWebView);
            backgroundWebView = null;
        }
    }

    public static void finishReload(SearchContentContainer container, boolean showMain) {
        container.finishReloadInternal(showMain);
    }

    private boolean firstDrawDone = false;
    private boolean layoutPending = false;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!firstDrawDone) {
            resetMainContainerTopMargin();
            firstDrawDone = true;
        }
    }

    public SearchContentContainer(@NonNull Context context, SearchWebWindow window) {
        super(context, window);
    }

    public int getMainContainWebViewId() {
        if (mainWebView == null) {
            return -1;
        }
        if (mainWebView.getContentWebView() == null) {
            return -1;
        }
        return mainWebView.getContentWebView().getDispatcherID();
    }

    public int getBackgroundWebViewId() {
        if (backgroundWebView == null) {
            return -1;
        }
        return backgroundWebView.getDispatcherID();
    }

    public void refreshTheme() {
        if (backgroundWebView != null) {
            backgroundWebView.onThemeChanged();
        }
        if (mainWebView != null) {
            mainWebView.updateTheme();
        }
    }

    private WebViewEventListener getCompass() {
        return new WebViewEventListener() {
            public boolean isParsEnabled() {
                return KeyValueStore.getBoolean("cms_search_web_window_pars_enable", false);
            }

            public boolean isCacheEnabled() {
                return false;
            }

            public boolean isPrerenderEnabled() {
                return false;
            }

            @Override
            public boolean isPageReady() {
                return currentState == 2;
            }

            @Override
            public boolean isFullscreen() {
                return false;
            }

            @Override
            public boolean isCustomStatEnabled() {
                return true;
            }

            @Override
            public Map<String, String> getCustomStatData(String url) {
                return TraceHelper.buildWvTraceMap(window.getPresenter().getTraceId());
            }

            @Override
            public void onCompassPageEvent(ICompassWebView iCompassWebView, String s, boolean b, int i) {
            }
        };
    }

    private int getDefaultMidTransY() {
        return getHeight() / 2 + ThemeDrawables.dpToPx(54.0F);
    }

    private int getSettingMidTransY() {
        if (midTransY > 0) {
            return midTransY;
        }
        return getDefaultMidTransY();
    }

    @NonNull
    private AbstractWebViewListener getWebCallback() {
        return new AbstractWebViewListener() {

            @Override
            public void updateMenuItems(HashMap<String, String> map) {
            }

            @Override
            public void onProgressChanged(int progress, int maxProgress) {
                if (layerController != null) {
                    layerController.onProgressChanged(progress, maxProgress);
                }
                super.onProgressChanged(progress, maxProgress);
            }

            @Override
            public void onFocusChanged(boolean isInputState, String inputText) {
                window.notifyPresenterState(isInputState, inputText);
            }

            @Override
            public void onTitleReceived(String title) {
                window.onPageInfoChanged(getWebView().getTitle(), title, title);
                window.onPageFinished(title);
            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                window.onPageInfoChanged(getWebView().getTitle(), url, url);
                window.onPageStarted(url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                window.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                window.getPresenter().onPageFinishedForView(view, url);
                window.onPageUpdated(view, url);
            }

            @Override
            public WebViewBinder.PictureViewCallback getPictureViewCallback() {
                return window.getPictureViewerHelper();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return window.getPresenter().shouldOverrideWebUrl(view, url);
            }

            @Override
            public void onLoadResource(WebView webView, String s, boolean isRewriteUrl) {
                window.getPresenter().onLoadResource(webView, s, isRewriteUrl);
            }

            @Override
            public boolean isCurrentWindow() {
                return window.isCurrentWindow();
            }

            @Override
            public void onMessage(WebView view, int msgId, Object param) {
                ChannelManager.getInstance().onMessage(msgId, param);
                window.getPresenter().onWebViewEvent(view, msgId, param);
                if (msgId == 20) {
                    ClickThrottle.handle(param, window);
                }
                window.setAddressBarMode(msgId);
            }

            @Override
            public void onStateChanged(int state) {
                window.onProgressChanged(state);
            }

            @Override
            public void onPause() {
                window.dismissAddressBarInput();
            }
        };
    }

    @Override
    protected void init() {
        if (mainWebView == null) {
            mainWebView = new SearchMainContentWebView(getContext(), getMainContentWebView());

            layerController = new BookStatParams(getContext(), mainWebView);
            PopWebViewLayer layer = layerController.getLayer();
            layer.setTouchListener(this);
            addView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            if (popWebViewCallback == null) {
                popWebViewCallback = new BaseJsApiHandler() {
                    @Override
                    public boolean onJsApi(JsApiHandler receiverHandler, String event, JSONObject params, int requestId, String requestName, JsApiCallback callback) {
                        if (TextUtils.equals(event, "")) {
                            if (SearchContentContainer.this.window != null && SearchContentContainer.this.window.getPresenter() != null) {
                                SearchContentContainer.this.window.getPresenter().onShowPopLayer();
                            }
                            PopWebViewLayer layer = SearchContentContainer.this.layerController.getLayer();
                            if (layer != null) {
                                final PopWebViewLayer finalLayer = layer;

                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean animation = params.optBoolean("with_animation", true);
                                        boolean forward = params.optBoolean("force", true);
                                        int targetState = params.optInt("state", 1);
                                        finalLayer.setDragEnable(true);
                                        finalLayer.moveToState(targetState, animation, forward, null);
                                        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
                                        callback.onResult(result);
                                    }
                                };

                                // wait until the running state change has been applied
                                if (layoutPending) {
                                    layer.postAfterLayout(runnable);
                                } else {
                                    runnable.run();
                                }
                            } else {
                                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                            }

                            if (guideEnabled && isSearchGuideEnabled()) {
                                if (searchGuideView != null) {
                                    removeView(searchGuideView);
                                }
                                if (onceMidTransY == 0) {
                                    onceMidTransY = getSettingMidTransY();
                                }
                                addSearchGuideView(onceMidTransY);
                                searchGuideView.show();
                                SettingFlags.setBoolean("", true);
                            }


                            return true;
                        } else if (TextUtils.equals("", event)) {
                            PopWebViewLayer layer = SearchContentContainer.this.layerController.getLayer();
                            if (layer == null) {
                                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                                return true;
                            }
                            layer.setDragEnable(params.optBoolean("enable_drag", true));
                            enableSearchGuide = params.optBoolean("enable_search_guide", true);
                            int marginTop = params.optInt("margin_top", -1);
                            if (marginTop >= 0) {
                                configPopWebViewMarginTop(marginTop);
                            }
                            int pendingMidTransY = params.optInt("once_mid_trans_y", -1);
                            int bottomUpThresholdState = params.optInt("bottom_up_threshold_state", 2);
                            if (mainWebView != null) {
                                mainWebView.setBottomUpThreshold(bottomUpThresholdState);
                            }
                            final int midTransY = params.optInt("mid_trans_y", -1);
                            if (pendingMidTransY < 0 && midTransY < 0) {
                                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                                return true;
                            }
                            if (pendingMidTransY >= 0) {
                                SearchContentContainer.this.pendingMidTrans = true;
                            } else {
                                if (midTransY >= 0) {
                                    pendingMidTransY = midTransY;
                                } else {
                                    pendingMidTransY = getDefaultMidTransY();
                                }
                                SearchContentContainer.this.midTransY = pendingMidTransY;
                            }
                            SearchContentContainer.this.onceMidTransY = pendingMidTransY;
                            if (onceMidTransY > 0) {
                                configPopWebViewTranslationY(onceMidTransY);
                            }
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                            return true;
                        }
                        return super.onJsApi(receiverHandler, event, params, requestId, requestName, callback);
                    }

                    @Override
                    public boolean isEnabled() {
                        return true;
                    }

                    @Override
                    public boolean loadUrl(String url, LayerParams params) {
                        loadSearchUrl(url);
                        return true;
                    }
                };
            }
            popWebViewCallback.bindLayer(layerController.getLayer());
            JsBridgeManager.getInstance().register(this, layerController.getBridgeView(), popWebViewCallback);
        }
        guideEnabled = PreferenceStore.getBoolean(getContext(), "", "", false);
    }

    private boolean isSearchGuideEnabled() {
        return !SettingFlags.getBoolean("", false) && enableSearchGuide;
    }

    private void addSearchGuideView(int translationY) {
        int guideHeight = translationY + ThemeDrawables.dpToPx(mainWebView != null ? mainWebView.getTopBannerHeight_dp() : 20);
        searchGuideView = new SearchWebGuideView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, guideHeight);
        searchGuideView.setOnClickListener(v -> removeSearchGuideView());
        searchGuideView.setBookInfoListener(new IBookInfoListener(this));
        addView(searchGuideView, 1, layoutParams);
    }

    void removeSearchGuideView() {
        if (searchGuideView != null) {
            searchGuideView.dismiss();
            removeView(searchGuideView);
        }
    }

    private void configPopWebViewMarginTop(int marginTop) {
        PopWebViewLayer layer = layerController.getLayer();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layer.getLayoutParams();
        layoutParams.topMargin = marginTop;
        layer.setLayoutParams(layoutParams);
        int pendingMidTransY = onceMidTransY > 0 ? onceMidTransY : getSettingMidTransY();
        pendingMidTransY = ResourceUtil.pxToDp(pendingMidTransY - marginTop);
        layoutPending = true;
        int bannerHeight = mainWebView != null ? mainWebView.getTopBannerHeight_dp() : 20;
        int stateHeight = mainWebView != null ? mainWebView.getBottomStateHeight_dp() : 40;
        layer.setStatePositions(PopWebViewLayer.statePosition(2, -bannerHeight), PopWebViewLayer.statePosition(2, pendingMidTransY), PopWebViewLayer.statePosition(1, bannerHeight + stateHeight));
        layer.postAfterLayout(new Runnable() {
            @Override
            public void run() {
                layoutPending = false;
            }
        });
    }

    private void configPopWebViewTranslationY(int translationY) {
        PopWebViewLayer layer = layerController.getLayer();
        int pendingMidTransY = ResourceUtil.pxToDp(translationY - ((FrameLayout.LayoutParams) layer.getLayoutParams()).topMargin);
        layoutPending = true;
        int bannerHeight = mainWebView != null ? mainWebView.getTopBannerHeight_dp() : 20;
        int stateHeight = mainWebView != null ? mainWebView.getBottomStateHeight_dp() : 40;
        layer.setStatePositions(PopWebViewLayer.statePosition(2, -bannerHeight), PopWebViewLayer.statePosition(2, pendingMidTransY), PopWebViewLayer.statePosition(1, bannerHeight + stateHeight));
        layer.postAfterLayout(new Runnable() {
            @Override
            public void run() {
                layoutPending = false;
            }
        });
    }

    private void resetMainContainerTopMargin() {
        PopWebViewLayer layer = layerController.getLayer();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layer.getLayoutParams();
        layoutParams.topMargin = 0;
        layer.setLayoutParams(layoutParams);
        int pendingMidTransY = ResourceUtil.pxToDp(getSettingMidTransY());
        layoutPending = true;
        int bannerHeight = mainWebView != null ? mainWebView.getTopBannerHeight_dp() : 20;
        int stateHeight = mainWebView != null ? mainWebView.getBottomStateHeight_dp() : 40;
        layerController.getLayer().setStatePositions(PopWebViewLayer.statePosition(2, -bannerHeight), PopWebViewLayer.statePosition(2, pendingMidTransY), PopWebViewLayer.statePosition(1, bannerHeight + stateHeight));
        layer.postAfterLayout(new Runnable() {
            @Override
            public void run() {
                layoutPending = false;
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        if (currentState != -1) {
            return;
        }
        currentState = 1;
        init();
        String loadUrl = url;
        if (TextUtils.isEmpty(loadUrl)) {
            loadUrl = currentUrl;
        }
        if (TextUtils.isEmpty(loadUrl)) {
            return;
        }
        loadSearchUrl(loadUrl);
    }

    public void loadSearchUrl(String url) {
        if (mainWebView == null) {
            return;
        }
        mainWebView.loadUrl(url);
        currentUrl = url;
    }

    public void reload() {
        if (reloading) {
            return;
        }
        if (layerController != null) {
            reloading = true;
            resetMainContainerTopMargin();
            layerController.moveToState(2, true, true, new BackClickListener(this));
            layerController.setActive(false);
        }
    }

    public boolean isUrlLoaded(String url) {
        return getMainContentWebView().getWebView().isUrlLoaded(url);
    }

    @Override
    public int getCurrentState() {
        return currentState;
    }

    @Override
    public void release() {
        JsBridgeManager.getInstance().unregister(this, layerController.getBridgeView(), null);
        if (backgroundWebView != null) {
            backgroundWebView.onDestroy();
        }
        if (mainWebView == null) {
            return;
        }
        if (mainWebView.getContentWebView() != null) {
            mainWebView.getContentWebView().onDestroy();
        }
        backgroundWebView = null;
        mainContentWebView = null;
        mainWebView = null;
        currentState = -1;
    }

    public void pauseMainContent() {
        if (mainWebView != null && mainWebView.getContentWebView() != null) {
            mainWebView.getContentWebView().onPause();
        }
    }

    public void resumeWebViews() {
        if (mainWebView != null) {
            mainWebView.getContentWebView().onResume();
        }
        if (backgroundWebView != null) {
            backgroundWebView.onResume();
        }
    }

    @Override
    public JsInjector getJSTOInjector() {
        if (getMainContentWebView() != null && getMainContentWebView().getPresenter() != null) {
            if (getMainContentWebView().getPresenter().getPageFeature() != null) {
                return getMainContentWebView().getPresenter().getPageFeature().getJsInjector();
            }
        }
        return null;
    }

    public int getJSDispatcherID() {
        if (backgroundWebView != null) {
            return backgroundWebView.getDispatcherID();
        }
        return -1;
    }

    public void dispatchEvent(String event, JSONObject args) {
        if (backgroundWebView != null) {
            backgroundWebView.sendEvent(event, args);
        }
    }

    @Override
    public String execute(String method, JSONObject args, int callbackId, String url, JsApiCallback callback) {
        handleJsApi(method, args, callbackId, url, callback);
        return "";
    }

    public boolean handleJsApi(String event, JSONObject params, int requestId, String requestName, JsApiCallback callback) {
        if (TextUtils.equals(event, "popwebview.loadBackgroundUrl")) {
            String url = params.optString("url");
            Map<String, String> statArgs = StatParser.parse(params.optJSONObject("stat"));
            mainWebView.setStatArgs(statArgs);
            if (window != null && window.getPresenter() != null) {
                window.getPresenter().onLoadBackgroundUrl(url);
            }
            loadBackgroundUrl(url);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            return true;
        }
        return false;
    }

    // the background web view is created lazily below the pop layer
    private void loadBackgroundUrl(String url) {
        if (backgroundWebView == null) {
            backgroundWebView = ContentWebViewFactory.create(getContext(), true, getCompass(), new BackgroundWebViewCallback(this));
            addView(backgroundWebView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        backgroundWebView.loadUrl(url);
    }

    @Override
    public ContentWebView getMainContentWebView() {
        if (mainContentWebView == null) {
            ContentWebView webView = ContentWebViewFactory.create(getContext(),
                    true,
                    getCompass(),
                    getWebCallback());
            mainContentWebView = webView;
            // 用于获取webview的前进后退历史列表
            mainContentWebView.setBackForwardListListener(new IBackForwardListListener() {
                @Override
                public void onIndexChanged(WebHistoryItem webHistoryItem, int i) {
                }

                @Override
                public void onNewHistoryItem(WebHistoryItem webHistoryItem) {
                    window.getPresenter().onHistoryItemAdded(webHistoryItem);
                }
            });
        }
        return mainContentWebView;
    }

    public WebViewWrapper getCurrentFocusWebView() {
        if (backgroundWebView != null) {
            if (layerController.getLayer().getCurrentState().state == 0) {
                return backgroundWebView.getWebView();
            } else {
                if (mainWebView != null) {
                    return mainWebView.getContentWebView().getWebView();
                }
            }
        } else {
            if (mainWebView != null) {
                return mainWebView.getContentWebView().getWebView();
            }
        }
        return null;
    }

    public WebViewWrapper getWebViewWrapper() {
        if (mainWebView != null && mainWebView.getContentWebView() != null) {
            return mainWebView.getContentWebView().getWebView();
        } else {
            return null;
        }
    }

    public void cancelPrerender2(String url) {
        UCExtension ucExtension = getMainContentWebView().getWebView().getUCExtentsion();
        if (ucExtension != null && ucExtension.getPrerenderHandler() != null) {
            if (url != null) {
                ucExtension.getPrerenderHandler().cancelPrerender(url);
            }
        }
    }

    public int commitPrerender2(String url) {
        boolean successed = false;
        UCExtension ucExtension = getMainContentWebView().getWebView().getUCExtentsion();
        if (ucExtension != null && ucExtension.getPrerenderHandler() != null) {
            if (url != null) {
                successed = ucExtension.getPrerenderHandler().commitPrerender(url);
            }
        }
        return successed ? 0 : -200;
    }

    public boolean isShowingErrorPage() {
        if (backgroundWebView == null) {
            return false;
        }
        return backgroundWebView.isShowingErrorPage();
    }

    @Override
    public void onDragEnd(PopWebViewTouchHandler.TouchPoint[] points, int layer) {
        if (layer != 2) {
            if (searchGuideView != null && searchGuideView.isShown()) {
                removeSearchGuideView();
            }
        }
    }

    @Override
    public void onLayerMoved(PopWebViewTouchHandler.TouchPoint[] points, float factor, int distance) {
        if (distance == 0 || distance == 2) {
            if (pendingMidTrans) {
                pendingMidTrans = false;
                PopWebViewLayer layer = layerController.getLayer();
                int midTransY = ResourceUtil.pxToDp(getSettingMidTransY());
                layoutPending = true;
                int bannerHeight = mainWebView != null ? mainWebView.getTopBannerHeight_dp() : 20;
                int stateHeight = mainWebView != null ? mainWebView.getBottomStateHeight_dp() : 40;
                layerController.getLayer().setStatePositions(PopWebViewLayer.statePosition(2, -bannerHeight), PopWebViewLayer.statePosition(2, midTransY), PopWebViewLayer.statePosition(1, bannerHeight + stateHeight));
                layer.postAfterLayout(new Runnable() {
                    @Override
                    public void run() {
                        layoutPending = false;
                    }
                });
            }
        }
    }

    @Override
    public void onSlide(PopWebViewTouchHandler.TouchPoint[] points, float factor, int diffX, int diffY, boolean bottomValid) {
    }
}
