/*
 * Declares the operations a web window's controller offers, merging window, presenter, state,
 * menu, page-layer, address-bar and attachment contracts into one interface. It holds no behaviour
 * of its own. Implementations decide how loading, toolbar and address-bar visibility, full-screen
 * video, overlays, scrolling and lifecycle calls act on the window passed to attachWindow.
 */
package com.alrivik.feature.webwindow;

import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;

import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.alrivik.feature.crashrecovery.RecoveryData;
import com.alrivik.feature.webwindow.addressbar.AddressBarListener;
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowListener;

import java.util.HashMap;
import java.util.Map;

import longclick.AttachmentComponent;
import mvp.Presenter;
import app.camera.contract.PageInfo;
import app.webmenu.WebMenuListener;

/**
 * A single implementing object satisfies every inherited contract, so one instance can be
 * registered wherever any of those listener types is expected.
 */
public interface WebWindowCallback extends WindowCallbacks, Presenter, WebStateListener, WebMenuListener, WebPageLayer.Callback, AddressBarListener, AttachmentComponent {
    void onUrlLoading(WebView webView, String url, boolean flag);

    void setPageIcon(String url, Bitmap icon);

    void handleMessage(int what, Object obj);

    IEmbedView createEmbedView(WebView webView, EmbedViewConfig config, IEmbedViewContainer container);

    void setStatusBarColor(int color);

    void addOverlayView(View view, int index);

    void attachWindow(WebWindow window);

    void clearPageState();

    void clearWebView();

    void dismissOverlay();

    void exitVideoFullScreen();

    Map<String, String> getExtraHeaders();

    WebPageLayer getPageLayer();

    int getPageHeight(boolean flag);

    int getPageType();

    RecoveryData getRecoveryData();

    Pair<String, String> getTitleAndUrl();

    void goToHistoryItem(WebHistoryItem item);

    void hideAddressBar();

    void hideLoadingView();

    void hideTitleBar();

    void injectT0JS(String script, boolean flag);

    /**
     * Declared alongside the checks WebWindow offers; the gesture targets in this package ask
     * WebWindow, not this interface.
     */
    boolean canGoBack();

    boolean canGoForward();

    boolean isContentReady();

    boolean isCurrentWindow();

    boolean isEditMode();

    boolean isEmptyPage();

    boolean isLoading();

    boolean isNightMode();

    boolean isSearchMode();

    boolean isToolbarEnable();

    boolean isToolbarShowing();

    boolean isVideoFullScreen();

    void loadUrl(String url);

    void loadWithHeaders(HashMap<String, String> headers);

    void notifyPageEvent(String first, String second, String third);

    void notifyPageInfo(String first, String second, String third);

    void onAttachedToWindow();

    /**
     * Lifecycle hooks; an override must use the name onDestory exactly as declared here.
     */
    void onDestory();

    void onPageFinished(String url);

    void onPause();

    void onReload();

    void onResume();

    void onUrlChanged(WebView webView, String url);

    void onWebViewCreated(WebViewWrapper webView, String url);

    void onWindowStateChanged(WebWindow window, int state);

    void refreshLayout();

    void removeWindowListener(WindowListener listener);

    void resetScrollState();

    String resolveUrl(String url);

    void setBottomBarView(View view);

    void setIsForceEnableLoading(boolean enabled);

    void setLoadProgress(int progress);

    void setNavigationEnabled(boolean enabled);

    void setPageTitle(String title);

    void setRefreshEnabled(boolean enabled);

    /**
     * Visibility comes with an extra int of flags whose meaning is left to the implementation.
     */
    void setToolbarVisible(boolean visible, int flags);

    void setTopOffset(int offset);

    void setWebViewEnabled(boolean enabled);

    void setWebViewVisible(boolean visible);

    void setWindowAddressBarForegroundColor(int color);

    void setWindowListener(WindowListener listener);

    void showDownloadDialog(boolean flag, String url, PageInfo pageInfo);

    void showLoading();

    /**
     * Receives the hit test result together with the wrapper and menu it applies to, so the
     * implementation can build the menu for that target.
     */
    void showLongClickMenu(WebView.HitTestResult result, WebViewWrapper webView, LongClickWebMenu menu, boolean flag);

    void showPageLoading();

    void updateLoadState(boolean loading, String url);

    void updateScrollPosition(int x, int y);

    void updateTitleAndUrl(String title, String url);

    void updateToolbarState();
}
