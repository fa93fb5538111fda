/*
 * Keeps one web window's loading flags and toolbar flag and turns the calls of the window, its web
 * view, address bar, page layer and home toolbar into calls on those views or into MessageBus
 * messages. attachWindow has to come first: most methods read the window field and do nothing, or
 * return null, false or 0, while it is null. onWebViewCreated then wires the web view's callback,
 * chrome client, JS command client, long press and a JS-SDK bridge context, and onDestory releases
 * that context. Page start, progress, finish and error all end in the loading flag and the address
 * bar's progress. A finished web page is also added to the history and broadcast as N_PAGE_FINISH.
 */
package com.alrivik.feature.webwindow;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import camera.embed.EmbedViewFactory;

import com.bririlin.browser.R;

import com.uc.base.jssdk.JsSdkBridge;
import com.uc.base.jssdk.JsSdkContext;
import com.uc.webview.export.WebBackForwardList;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.internal.interfaces.IEnhancedHitTestResult;
import com.alrivik.feature.airship.widget.webview.features.ContextMenuHelper;
import com.alrivik.feature.airship.widget.webview.features.WebDownloadListener;
import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;
import com.alrivik.feature.crashrecovery.RecoveryData;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.freecopy.function.WebMenuToChat;
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu;
import com.alrivik.feature.webwindow.longclickmenu.model.LongClickMenuModel;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.WindowListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.camera.contract.PageInfo;
import app.clipboard.ClipboardHelper;
import app.usercenter.UserCenterHelper;
import app.webmenu.WebMenuData;
import privacy.ConfigManager2;
import messaging.MessageBus;
import messaging.NotificationCenter;
import ui.longclick.LongClickMenuFactory;
import ui.longclick.LongClickMenuItem;
import ui.longclick.LongClickMenuListener;
import ui.longclick.UrlChecker;

/**
 * The presenter of a {@link WebWindow}: it keeps the page's load state and hands the window's
 * requests on to the window's web view, page layer, address bar and home toolbar, the browsing
 * history (a finished page is recorded unless browsing is traceless) and the download dialog.
 * The web view's page events reach it through the callback set when the web view is created.
 */
public class WebWindowPresenter implements WebWindow.Presenter {

    /**
     * Created with the presenter and never replaced; clearPageState and onDestory clear it.
     */
    private final WebPagePreloader preloader = new WebPagePreloader();
    private WebWindow window;
    private WindowListener windowListener;
    /**
     * Stored by loadWithHeaders and only handed back by getExtraHeaders.
     */
    private HashMap<String, String> extraHeaders;
    /**
     * Whether the page counts as loading; setLoadProgress derives it from the progress, and the
     * loading, cancel, error and clear calls set it directly.
     */
    private boolean loading;
    /**
     * While true, hideLoadingView leaves the loading flag as it is.
     */
    private boolean forceEnableLoading;
    /**
     * The last visibility asked of setToolbarVisible, starting shown; it is stored even when the
     * window has no home toolbar.
     */
    private boolean toolbarShowing = true;
    /**
     * Set by onWebViewCreated and destroyed and cleared by onDestory.
     */
    private JsSdkContext jsContext;

    @Override
    public WebPagePreloader getPreloader() {
        return preloader;
    }

    @Override
    public void attachWindow(WebWindow window) {
        // Must run before the other calls, since they reach the web view, address bar, page layer
        // and toolbars through this field.
        this.window = window;
    }

    private WebViewWrapper webView() {
        // Read again on each call, so it always gives the web view the window holds now.
        return window != null ? window.getWebView() : null;
    }

    private AddressBar addressBar() {
        return window != null ? window.getAddressBar() : null;
    }

    // ---- page events ----

    @Override
    public void onWebViewCreated(WebViewWrapper webView, String url) {
        // A null web view leaves the page layer, address bar and bridge unwired and jsContext
        // unchanged.
        if (webView == null) {
            return;
        }
        // The page layer and the address bar report back to this presenter; both are wired again
        // each time a web view is created.
        if (window != null && window.getWebPageLayer() != null) {
            window.getWebPageLayer().setCallback(this);
        }
        if (addressBar() != null) {
            addressBar().setListener(this);
        }
        // Downloads the page starts go to a listener that holds this window.
        webView.setDownloadListener(new WebDownloadListener(window));
        // The callback's webViewWrapper is the web view passed here, used below for the browser
        // web view and its JS API manager.
        webView.setWebViewCallback(new WebViewCallback(webView) {
            @Override
            public void onPageStarted(String url) {
                // A started page goes to progress 0, so loading becomes true.
                updateLoadState(true, url);
            }

            @Override
            public void onPageFinished(String url) {
                // Routed to the presenter's own onPageFinished, which records history and
                // broadcasts the finish.
                WebWindowPresenter.this.onPageFinished(url);
            }

            @Override
            public void onUrlChanged(String url) {
                // The presenter's onUrlChanged takes the engine web view, so the wrapper's browser
                // web view is passed on.
                WebWindowPresenter.this.onUrlChanged(webViewWrapper.getBrowserWebView(), url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // An error only clears the loading flag; the address bar's progress stays where it
                // was.
                onErrorCode(errorCode);
            }

            @Override
            public WebChromeClient getChromeClient() {
                // The engine's page progress, title and icon reach the window's callbacks.
                return new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // Each progress step sets the loading flag too, through the progress < 100
                        // test in setLoadProgress.
                        setLoadProgress(newProgress);
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        setPageTitle(title);
                    }

                    @Override
                    public void onReceivedIcon(WebView view, Bitmap icon) {
                        // The icon is handed on with the page's current url; setPageIcon does
                        // nothing with it.
                        setPageIcon(view.getUrl(), icon);
                    }
                };
            }

            @Override
            public UCClient createUCClient() {
                // The page's JS API commands go to the js-sdk manager of its web view.
                return new UCClient() {
                    @Override
                    public String onJsCommand(String source, String command, String[] args) {
                        // The command's result string is returned to the page as the JS call's
                        // result.
                        return webViewWrapper.getJsApiManager().handleJsCommand(source, command, args);
                    }
                };
            }
        });
        // The long press is consumed whenever onWebViewLongClick returns true.
        webView.setLongClickListener(v -> onWebViewLongClick(webView));
        // The page is the bridge's JS context under its web view id: bridge events reach it as page events.
        jsContext = JsSdkBridge.getInstance().register((JsSdkBridge.EventReceiver) (event, data) -> ThreadManager.post(
                ThreadManager.THREAD_UI, () -> webView.sendEvent(event, eventData(data))), webView.getJsCallBackId(), false);
    }

    /** An event's data as the page's event detail: a JSON object, a map, or the JSON text of the data. */
    private static org.json.JSONObject eventData(Object data) {
        // Checked in order: a JSON object is passed as it is, a Map is copied into a new object,
        // and anything else is parsed from its toString. A string "{\"a\":1}" parses, while "ok"
        // throws and gives null, as does a null data.
        if (data instanceof org.json.JSONObject) {
            return (org.json.JSONObject) data;
        }
        if (data instanceof Map) {
            return new org.json.JSONObject((Map<?, ?>) data);
        }
        try {
            return data != null ? new org.json.JSONObject(data.toString()) : null;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    @Override
    public void onUrlLoading(WebView webView, String url, boolean flag) {
        // A url about to load is treated as a page start: progress 0 and loading true.
        updateLoadState(true, url);
    }

    @Override
    public void onUrlChanged(WebView webView, String url) {
        // Keeps the window's current title and sets only the url, which updateTitleAndUrl skips
        // when empty.
        updateTitleAndUrl(window != null ? window.getTitle() : null, url);
    }

    @Override
    public void onPageFinished(String url) {
        // The load state is set first, so the address bar reaches 100 before the title and url
        // change.
        updateLoadState(false, url);
        // The finish carries only the url, so the title is read back from the window; an empty
        // title makes the history entry use the url as its title.
        String title = window != null ? window.getTitle() : null;
        updateTitleAndUrl(title, url);
        // Only a page the window shows is recorded, not one loaded ahead (prerendered) behind it.
        if (!TextUtils.isEmpty(url) && getPageType() == WebWindow.PAGE_WEB
                && !ConfigManager2.getInstance().isIncognitoMode() && !window.isTracelessModel()) {
            // History is skipped in incognito mode and in the window's traceless mode.
            HistoryDataManager.getInstance().addHistory(url, TextUtils.isEmpty(title) ? url : title);
        }
        // The features that check each finished page (read mode, blank screen, saved forms) hear of it.
        NotificationCenter.getInstance().broadcastWithArgs(NotificationDef.N_PAGE_FINISH, 0, 0, url);
    }

    @Override
    public void updateLoadState(boolean loading, String url) {
        this.loading = loading;
        // setLoadProgress then recomputes the flag from the progress, so 0 leaves it true and 100
        // false, the same value set above.
        setLoadProgress(loading ? 0 : 100);
    }

    @Override
    public void setLoadProgress(int progress) {
        // For example 99 keeps loading true while 100, or anything above it, makes it false.
        loading = progress < 100;
        if (addressBar() != null) {
            addressBar().setProgress(progress);
        }
    }

    @Override
    public void updateTitleAndUrl(String title, String url) {
        if (window == null) {
            return;
        }
        // An empty title or url leaves the window's old value, so setPageTitle, which passes a
        // null url, changes only the title.
        if (!TextUtils.isEmpty(title)) {
            window.setTitle(title);
        }
        if (!TextUtils.isEmpty(url)) {
            window.setUrl(url);
            if (addressBar() != null) {
                addressBar().setUrl(url);
            }
        }
    }

    @Override
    public void setPageTitle(String title) {
        updateTitleAndUrl(title, null);
    }

    @Override
    public Pair<String, String> getTitleAndUrl() {
        // Never a null pair: without a window both parts are null.
        return window == null ? new Pair<>(null, null) : new Pair<>(window.getTitle(), window.getUrl());
    }

    @Override
    public void setPageIcon(String url, Bitmap icon) {
        // The window shows no page icon.
    }

    @Override
    public void onReload() {
        // Only the flag is set; the address bar's progress does not move until the next progress
        // call.
        loading = true;
    }

    @Override
    public void showLoading() {
        loading = true;
    }

    @Override
    public void showPageLoading() {
        showLoading();
    }

    @Override
    public void hideLoadingView() {
        // Ignored while setIsForceEnableLoading(true) is in force.
        if (!forceEnableLoading) {
            loading = false;
        }
    }

    @Override
    public void setIsForceEnableLoading(boolean enabled) {
        forceEnableLoading = enabled;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isContentReady() {
        // False when the window or its web view is missing.
        return webView() != null && webView().isPageLoaded();
    }

    @Override
    public void clearPageState() {
        // Clears the flag and the preloader; the address bar's progress is left as it is.
        loading = false;
        preloader.clear();
    }

    // ---- navigation ----

    @Override
    public boolean canGoBack() {
        return webView() != null && webView().canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView() != null && webView().canGoForward();
    }

    @Override
    public void goToHistoryItem(WebHistoryItem item) {
        WebViewWrapper webView = webView();
        if (item == null || webView == null || webView.getBrowserWebView() == null) {
            return;
        }
        // The copied list is searched by identity, so only an item from the same history matches.
        // For example, with the current index 4 and the item at 1, the web view moves by -3.
        WebBackForwardList list = webView.getBrowserWebView().copyBackForwardList();
        for (int i = 0; list != null && i < list.getSize(); i++) {
            if (list.getItemAtIndex(i) == item) {
                webView.getBrowserWebView().goBackOrForward(i - list.getCurrentIndex());
                return;
            }
        }
        // An item not in the list is loaded as a new page from its url.
        loadUrl(item.getUrl());
    }

    @Override
    public void loadUrl(String url) {
        if (window != null) {
            window.loadUrl(url);
        }
    }

    @Override
    public void loadWithHeaders(HashMap<String, String> headers) {
        // The headers are stored first, then the window's current url is loaded again through the
        // window.
        extraHeaders = headers;
        if (window != null) {
            loadUrl(window.getUrl());
        }
    }

    @Override
    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    @Override
    public String resolveUrl(String url) {
        // Only trims: no scheme or search url is added, and null stays null.
        return url == null ? null : url.trim();
    }

    @Override
    public void injectT0JS(String script, boolean flag) {
        if (window != null && !TextUtils.isEmpty(script)) {
            // An empty script is skipped; the script runs with no result callback.
            window.evaluateJavascript(script, null);
        }
    }

    @Override
    public void notifyPageEvent(String first, String second, String third) {
        if (webView() == null || TextUtils.isEmpty(first)) {
            return;
        }
        try {
            // The page gets an event named by the first value with {"from": second, "value":
            // third}; org.json leaves out a key whose value is null.
            org.json.JSONObject data = new org.json.JSONObject();
            data.put("from", second);
            data.put("value", third);
            webView().sendEvent(first, data);
        } catch (org.json.JSONException ignored) {
        }
    }

    @Override
    public void notifyPageInfo(String first, String second, String third) {
        // The same page event as notifyPageEvent, with the same three values.
        notifyPageEvent(first, second, third);
    }

    @Override
    public void showDownloadDialog(boolean flag, String url, PageInfo pageInfo) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A task built from the url alone; backUrl is the page it was started from, or "" without
        // a window.
        DownloadTask task = new DownloadTask(url, null, null, null, null, 0, false, flag, null, null);
        task.backUrl = window != null ? window.getUrl() : "";
        // The download itself is started by whoever handles MSG_DOWNLOAD_FROM_URL.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_DOWNLOAD_FROM_URL, 0, 0, task);
    }

    @Override
    public void handleMessage(int what, Object obj) {
        // Any message id is forwarded to the bus as it is, with both int arguments 0.
        MessageBus.getInstance().sendMessage(what, 0, 0, obj);
    }

    // ---- page state ----

    @Override
    public int getPageType() {
        // A none page wins over the home page; onPageFinished records history only for PAGE_WEB.
        if (window == null || window.isNonePage()) {
            return WebWindow.PAGE_NONE;
        }
        return window.isInHomePage() ? WebWindow.PAGE_HOME : WebWindow.PAGE_WEB;
    }

    @Override
    public boolean isEmptyPage() {
        // True without a window, on a none page, or while the window has no url.
        return window == null || window.isNonePage() || TextUtils.isEmpty(window.getUrl());
    }

    @Override
    public boolean isCurrentWindow() {
        // Goes by the window being attached, not by asking the window manager.
        return window != null && window.isAttached();
    }

    @Override
    public boolean isSearchMode() {
        return window != null && window.isFromSearch();
    }

    @Override
    public boolean isEditMode() {
        return false;
    }

    @Override
    public boolean isNightMode() {
        return ResourceUtil.isNightMode();
    }

    @Override
    public boolean isVideoFullScreen() {
        return false;
    }

    @Override
    public void exitVideoFullScreen() {
    }

    @Override
    public int getPageHeight(boolean flag) {
        // The window's current view height, or 0 before a window is attached.
        return window != null ? window.getHeight() : 0;
    }

    @Override
    public RecoveryData getRecoveryData() {
        // A new instance on each call; nothing of this page is put into it here.
        return new RecoveryData();
    }

    @Override
    public IEmbedView createEmbedView(WebView webView, EmbedViewConfig config, IEmbedViewContainer container) {
        // The embed view factory uses the web view's own context.
        return new EmbedViewFactory(webView.getContext()).createEmbedView(webView, config, container);
    }

    // ---- views of the window ----

    @Override
    public WebPageLayer getPageLayer() {
        return window != null ? window.getWebPageLayer() : null;
    }

    @Override
    public void hideAddressBar() {
        if (getPageLayer() != null) {
            // Goes through the page layer, which owns the address bar's placement; hideTitleBar
            // does the same.
            getPageLayer().hideAddressBar();
        }
    }

    @Override
    public void hideTitleBar() {
        hideAddressBar();
    }

    @Override
    public void refreshLayout() {
        if (getPageLayer() != null) {
            getPageLayer().relayout(false);
        }
    }

    @Override
    public void setWindowAddressBarForegroundColor(int color) {
        if (addressBar() != null) {
            addressBar().setForegroundColor(color);
        }
    }

    @Override
    public void setStatusBarColor(int color) {
        if (window != null) {
            // The status bar color lives in the window's parameters, so the window is invalidated
            // to redraw with it.
            window.getStatusBarParam().setStatusBarColor(color);
            window.invalidate();
        }
    }

    @Override
    public void addOverlayView(View view, int index) {
        // A view that already has a parent is skipped rather than added to the window a second
        // time.
        if (window != null && view != null && view.getParent() == null) {
            window.addLayer(view, index);
        }
    }

    @Override
    public void dismissOverlay() {
        if (window != null) {
            // Removes whatever layer is on top, not only one added by addOverlayView.
            window.removeTopLayer();
        }
    }

    @Override
    public void setBottomBarView(View view) {
        if (window != null) {
            window.addBannerView(view);
        }
    }

    @Override
    public void setToolbarVisible(boolean visible, int flags) {
        // Stored before the toolbar check, so isToolbarShowing reports the request even when the
        // window has no home toolbar.
        toolbarShowing = visible;
        if (window != null && window.getHomeToolbar() != null) {
            // GONE rather than INVISIBLE, so the hidden toolbar takes no space in the layout.
            window.getHomeToolbar().setToolbarVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                // A refresh deferred while the toolbar was hidden runs now that it shows.
                window.getHomeToolBarPresenter().refreshIfPending(window.isInHomePage());
            }
        }
    }

    @Override
    public boolean isToolbarEnable() {
        return window != null && window.isToolbarEnable();
    }

    @Override
    public boolean isToolbarShowing() {
        return toolbarShowing;
    }

    @Override
    public void updateToolbarState() {
        // Shows the toolbar exactly when the window enables it and hides it otherwise.
        setToolbarVisible(isToolbarEnable(), 0);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // The window's address bar has no refresh control; the page reloads through WebWindow.refresh.
    }

    @Override
    public void setNavigationEnabled(boolean enabled) {
    }

    @Override
    public void setTopOffset(int offset) {
        if (addressBar() != null) {
            // The address bar moves by the offset measured against its parent's height.
            addressBar().onOffsetChanged(offset, addressBar().getParentHeight());
        }
    }

    // ---- web view ----

    @Override
    public void clearWebView() {
        if (webView() != null) {
            webView().clearContent();
        }
    }

    @Override
    public void setWebViewEnabled(boolean enabled) {
        if (webView() != null) {
            webView().setEnabled(enabled);
        }
    }

    @Override
    public void setWebViewVisible(boolean visible) {
        if (webView() != null) {
            // INVISIBLE keeps the web view's place in the layout while it is hidden.
            webView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void resetScrollState() {
        // Scrolls the engine web view back to its top left corner.
        updateScrollPosition(0, 0);
    }

    @Override
    public void updateScrollPosition(int x, int y) {
        // Skipped until the wrapper holds an engine web view.
        if (webView() != null && webView().getBrowserWebView() != null) {
            webView().getBrowserWebView().scrollTo(x, y);
        }
    }

    /**
     * The web page's long press: plain text starts the text selection, a picture gets the picture menu, anything
     * else (a link) the long-click menu of the web page.
     */
    private boolean onWebViewLongClick(WebViewWrapper webView) {
        // Returns false, so the press is not consumed, when there is no hit result or no window;
        // any other press returns true.
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result == null || window == null) {
            return false;
        }
        IEnhancedHitTestResult enhanced = result.innerResult() instanceof IEnhancedHitTestResult
                ? (IEnhancedHitTestResult) result.innerResult() : null;
        boolean hasImage = enhanced != null && enhanced.hasImage();
        int type = result.getType();
        // A hit of type 0 with no image starts text selection. An image, a missing enhanced
        // result, or an image type gets the picture menu. Anything else gets the link menu.
        if (type == 0 && !hasImage) {
            webView.selectText();
        } else if (hasImage || enhanced == null || type == WebView.HitTestResult.IMAGE_TYPE
                || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            new ContextMenuHelper(null).showMenu(window.getContext(), webView, null);
        } else {
            showLongClickMenu(result, webView, LongClickMenuFactory.createMenu(window.getContext(), result), false);
        }
        return true;
    }

    @Override
    public void showLongClickMenu(WebView.HitTestResult result, WebViewWrapper webView, LongClickWebMenu menu, boolean flag) {
        IEnhancedHitTestResult enhanced = result != null && result.innerResult() instanceof IEnhancedHitTestResult
                ? (IEnhancedHitTestResult) result.innerResult() : null;
        if (enhanced == null || menu == null || window == null) {
            return;
        }
        // The menu's data is the link url, or the hit result's extra when the link url is empty.
        menu.setData(TextUtils.isEmpty(enhanced.getLinkUrl()) ? result.getExtra() : enhanced.getLinkUrl());
        menu.setListener(new LongClickMenuListener() {
            @Override
            public void onDialogShow() {
                onContextMenuShow();
            }

            @Override
            public void onItemSelected(LongClickMenuItem item, Object data) {
                // Data that is not a String arrives as null, so only the toolbox and picture items
                // can act on it.
                onLongClickMenuItem(item, data instanceof String ? (String) data : null);
            }

            @Override
            public void onDialogDismiss() {
                onContextMenuHide();
            }
        });
        // The hit test fills the menu for the window's url, or "" when the window has none.
        new LongClickMenuModel().onWebViewHitTest(window.getUrl() == null ? "" : window.getUrl(), result, enhanced, menu,
                window, value -> { }, value -> { }, null, value -> { });
        // Shown after the listener is set, so its show and dismiss calls reach onContextMenuShow
        // and onContextMenuHide.
        menu.show();
    }

    /**
     * An item of the long-click menu: the link opens in a window, is copied or goes to the chat; the toolbox or the
     * page's picture pick-up opens.
     */
    private void onLongClickMenuItem(LongClickMenuItem item, String url) {
        if (item == null) {
            return;
        }
        // The toolbox and picture items act without a url, so they are handled before the url
        // check.
        if (item.id == WebToolboxIds.TOOLBOX) {
            UrlChecker.open();
            return;
        }
        if (item.id == 20116) {
            // The page's picture toolbox: the pictures of the page, picked up to save or export.
            if (webView() != null) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PIC_PICK_UP_VIEW, 0, 0,
                        java.util.Arrays.asList(webView(), "longpress"));
            }
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // One set of parameters serves both the background load and the new-window load; only the
        // new-window load sets an open type.
        WebWindowParams params = new WebWindowParams();
        params.tabId = url;
        params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
        // Each item id maps to one action; an id not listed here does nothing.
        if (item.id == 20002) {
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL_IN_BACKGROUND_OPEN, 0, 0, params);
        } else if (item.id == 20003) {
            params.openType = WebWindowParams.OPEN_TYPE_NEW_WINDOW;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        } else if (item.id == 20085) {
            ClipboardHelper.getInstance().setText(url);
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.context_menu_webview_copy_link_toast_text), Toast.LENGTH_SHORT);
        } else if (item.id == 20115 || item.id == 20117) {
            WebMenuToChat.startChat(url, "longpress_askai");
        }
    }

    // ---- life cycle ----

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onResume() {
        // The web view is paused and resumed together with the window.
        if (webView() != null) {
            webView().onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView() != null) {
            webView().onPause();
        }
    }

    @Override
    public void onWindowStateChanged(WebWindow window, int state) {
    }

    @Override
    public void setWindowListener(WindowListener listener) {
        windowListener = listener;
    }

    @Override
    public void removeWindowListener(WindowListener listener) {
        // Clears only when it is the listener now held, so a newer listener stays in place.
        if (windowListener == listener) {
            windowListener = null;
        }
    }

    @Override
    public void onDestory() {
        // The bridge context is destroyed once and cleared, so a second onDestory skips it; the
        // window field is kept.
        if (jsContext != null) {
            jsContext.destroy();
            jsContext = null;
        }
        preloader.clear();
        windowListener = null;
        loading = false;
    }

    // ---- listeners the window hands the presenter to ----

    @Override
    public void onAddressBarStateChanged(int state) {
    }

    @Override
    public void onBackClicked() {
        // As the back key: back in the page, else the window closes (WebController's GO_BACKWARD).
        MessageBus.getInstance().sendMessage(MessageDef.GO_BACKWARD);
    }

    /** The address bar's toolbox button opens the web toolbox page of the main menu. */
    @Override
    public void onToolbarAction() {
        UrlChecker.open();
    }

    @Override
    public void onCancelLoading() {
        // Stops the web view, then clears the flag; the address bar's progress is not reset.
        if (webView() != null) {
            webView().stopLoading();
        }
        loading = false;
    }

    @Override
    public void onErrorCode(int errorCode) {
        // Every error code is treated alike: the page just stops counting as loading.
        loading = false;
    }

    /**
     * The home toolbar hands on every item click; the items its own presenter does not open are opened here. The
     * choice item (the default toolbar's novel entry, whose dot tells of novel updates) opens the reading hub too.
     */
    @Override
    public void onStateChanged(int stateCode, HashMap<String, String> errorInfo) {
        // Each toolbar id maps to one message; ids not listed are left to the toolbar's own
        // presenter.
        if (stateCode == BaseHomeToolbar.ID_MULTI_WINDOW) {
            MessageBus.getInstance().sendMessage(MessageDef.OPEN_MULTI_WINDOW_PAGE);
        } else if (stateCode == BaseHomeToolbar.ID_MENU) {
            // 我的: the user center in the user center style ("1", the default), the main menu in the menu style ("0").
            if ("1".equals(UserCenterHelper.getToolbarMenuStyle())) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_USER_CENTER);
            } else {
                MessageBus.getInstance().sendMessage(MessageDef.SHOW_MAIN_MENU);
            }
        } else if (stateCode == BaseHomeToolbar.ID_HOME) {
            MessageBus.getInstance().sendMessage(MessageDef.GO_HOME);
        } else if (stateCode == BaseHomeToolbar.ID_NOVEL || stateCode == BaseHomeToolbar.ID_CHOICE) {
            HashMap<String, Object> params = new HashMap<>();
            // The reading hub is told it was opened from the home page, for the toolbar's novel
            // and choice items alike.
            params.put("from_homepage", true);
            MessageBus.getInstance().sendMessage(MessageDef.OPEN_READING_HUB, 0, 0, params);
        }
    }

    @Override
    public void onItemAction(int itemId) {
    }

    @Override
    public void onMenuItemClick(WebMenuData item, List<WebMenuData> data) {
    }
}
