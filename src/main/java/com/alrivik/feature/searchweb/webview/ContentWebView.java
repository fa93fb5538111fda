/*
 * Hosts one WebViewWrapper inside a FrameLayout, stacks a lazily built error overlay and a
 * free-copy text menu above it, and forwards the wrapper's load, title, scroll and error events to
 * an AbstractWebViewListener. The caller must call setPresenter and setWebCallback, and should
 * call setWebViewCallback, before createWebView, because createWebView reads presenter and
 * webCallback and copies webViewCallback into the wrapper. Error state is shared across methods:
 * populateErrorPage records the code and description and raises showingErrorPage, onReceivedError
 * builds the overlay, and hideErrorView, reloadPage and most new loads clear it again. Long
 * presses either start a delayed text selection or open a context menu, unless one of the disable
 * flags consumes them first.
 */
package com.alrivik.feature.searchweb.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.net.NetworkUtil;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.IBackForwardListListener;
import com.uc.webview.internal.interfaces.IEnhancedHitTestResult;
import com.uc.webview.internal.interfaces.IWebView;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.webwindow.WebMenuStats;
import com.alrivik.feature.webwindow.error.record.ErrorRecorder;
import com.alrivik.feature.webwindow.freecopy.function.CDWebMenu;
import com.alrivik.feature.webwindow.freecopy.function.WebMenu;
import com.alrivik.feature.webwindow.netcheck.NetworkCheckPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.preread.QkPreReadPlugin;
import com.alrivik.feature.webwindow.stat.WebErrorStats;
import com.alrivik.feature.webwindow.webview.AnimationEndListener;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.webmenu.FreeCopyMenuFactory;
import app.webmenu.WebMenu2;
import com.alrivik.feature.airship.widget.webview.features.ContextMenuHelper;
import cms.CmsConfig;
import errorpage.ErrorHandler;
import errorreport.ErrorPageReporter;
import mvp.Presenter;
import webview.ui.NightModeUtils;
import urlfilter.ReloadFilter;
import webview.WebViewBridge;
import webview.WebWindowView;
import webview.AbstractWebViewListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Search or web webview
 *
 */
public class ContentWebView extends FrameLayout implements View.OnLongClickListener, WebWindowView {

    /**
     * Null until createWebView and again after onDestroy; many methods check for null, but
     * loadUrl, loadUrlWithParams, sendEvent and getDispatcherID dereference it directly and need a
     * live wrapper.
     */
    protected WebViewWrapper webView;
    private String pageRealUrl = null;
    /**
     * Raised by populateErrorPage and lowered by hideErrorView and reloadPage; retryOnNetworkError
     * reads it.
     */
    private boolean showingErrorPage = false;
    /**
     * populateErrorPage resets this to 1, and onReceivedError builds the overlay only while it is
     * 1.
     */
    protected int errorPageType = 1;
    /**
     * Copied into the wrapper only inside createWebView, so setting it afterwards does not reach
     * an existing wrapper.
     */
    protected WebViewCallback webViewCallback;
    /**
     * Several methods cast this to WebViewBinder, so it must be that type whenever those methods
     * run.
     */
    protected AbstractWebViewListener webCallback;
    protected WebViewBridge presenter;
    protected IBackForwardListListener backForwardListListener;
    /**
     * Created on first use by ensureWebMenu and added as a child view only once.
     */
    private WebMenu2 freeCopyMenu;
    private boolean disableWebMenu;
    private boolean disableLongPressEvent;

    /**
     * Three-state one-shot flag: null means nothing is armed, and the next long click clears it to
     * null whether it held true or false.
     */
    private Boolean disableWebMenuOnce;
    /**
     * errorDescription and errorCode keep the values from the last populateErrorPage call;
     * reportErrorPage reads them, and they are 0 and null if no error page was populated.
     */
    private String errorDescription;
    private int errorCode;
    private LottieEmptyView emptyView;

    /**
     * Creates no web view yet; createWebView must run before any load.
     */
    public ContentWebView(Context context) {
        super(context);
    }

    protected void addPreReadPlugin() {
        webView.addPlugin(QkPreReadPlugin.class);
    }

    /**
     * The handle whose rect is higher on screen (smaller top) counts as the top handle. For
     * example, r1.top=100 with height 20 and r2.top=300 with height 30 give a top height of 20 and
     * a bottom height of 30. When both tops are equal, both heights are taken from r2.
     */
    public void showSelectionMenu(Point p1, Point p2, Rect r1, Rect r2) {
        if (webView != null && p1 != null && p2 != null && r1 != null && r2 != null) {
            int topHandlerHeight = r1.top < r2.top ? r1.height() : r2.height();
            int bottomHandlerHeight = r1.top > r2.top ? r1.height() : r2.height();
            String selection = webView.getSelection();
            // Menu items are rebuilt only when text is selected, with URL-specific items chosen
            // when the selection parses as a URL.
            if (selection != null) {
                boolean isUrl = URLUtil.isUrl(selection);
                ensureWebMenu(true).setItems(FreeCopyMenuFactory.loadMenuItemsAlt(getUrl(), isUrl));
            }
            // The menu's lower bound is the view height minus the maximum search bar height, which
            // keeps it above that bar.
            ensureWebMenu(false).showAt(p1, p2, 0, getHeight() - (int) ResourceUtil.getDimension(R.dimen.search_bar_max_height), topHandlerHeight, bottomHandlerHeight);
        }
    }

    @Override
    public void updateMenuItems(HashMap<String, String> data) {
        // Does nothing without a listener; otherwise it throws ClassCastException unless the
        // listener is a WebViewBinder.
        AbstractWebViewListener webViewListener = webCallback;
        if (webViewListener == null) {
            return;
        }
        ((WebViewBinder) webViewListener).updateMenuItems(data);
    }

    @Override
    public String getBackUrl() {
        // Returns "" with no web view, while getUrl returns null in the same case.
        return webView == null ? "" : webView.getBackUrl();
    }

    /**
     * Throws NullPointerException before createWebView or after onDestroy.
     */
    public int getDispatcherID() {
        return webView.getJsCallBackId();
    }

    @Nullable
    @Override
    public WebMenu2 getFreeCopyMenu() {
        return freeCopyMenu;
    }

    public WebView.HitTestResult getHitTestResult() {
        if (webView != null) {
            return webView.getHitTestResult();
        }
        return null;
    }

    public int getID() {
        // This identity hash is also passed to the wrapper builder in createWebView, so both share
        // one ID.
        return ContentWebView.this.hashCode();
    }

    public String getPageRealUrl() {
        return pageRealUrl;
    }

    @Override
    public WebViewBinder.PictureViewCallback getPictureViewCallback() {
        AbstractWebViewListener webViewListener = webCallback;
        if (webViewListener != null) {
            return ((WebViewBinder) webViewListener).getPictureViewCallback();
        }
        return null;
    }

    @Override
    public WebViewBridge getPresenter() {
        return presenter;
    }

    public String getReferUrl() {
        String refererUrl = null;
        return refererUrl;
    }

    /**
     * 获取web当前的标题
     *
     * @return the wv title
     */
    @Override
    public String getTitle() {
        return webView != null ? webView.getTitle() : "";
    }

    /**
     * 获取web当前的地址
     *
     * @return the wv url
     */
    @Override
    public String getUrl() {
        return webView == null ? null : webView.getUrl();
    }

    public View getView() {
        return this;
    }

    @Override
    public WebViewWrapper getWebView() {
        return webView;
    }

    public void setWebViewCallback(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    public boolean hasLoadedPage() {
        return webView != null ? webView.isPageLoaded() : false;
    }

    @Override
    public boolean isCurrentWindow() {
        // Counts as the current window whenever no listener is attached.
        return webCallback == null ? true : ((WebViewBinder) webCallback).isCurrentWindow();
    }

    /**
     * test webview showing errorPage or not
     */
    public boolean isShowingErrorPage() {
        return showingErrorPage;
    }

    /**
     * 隐藏错误页
     */

    public void hideErrorView() {
        // Removes the overlay only if it is still attached, and always drops the reference, so the
        // next error builds a fresh overlay.
        showingErrorPage = false;
        if (emptyView != null && emptyView.getParent() != null) {
            removeView(emptyView);
        }
        emptyView = null;
    }

    /**
     * javascript: URLs run script in the current page without navigating, so the error overlay
     * stays; empty URLs keep it too.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
        if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
            hideErrorView();
        }
    }

    public void onLoadStateChanged(WebView v, String url, boolean state) {
        if (webCallback != null) {
            webCallback.onLoadResource(v, url, state);
        }
    }

    public void onLoadFinished(boolean success, String url) {
        if (webCallback != null) {
            webCallback.onFocusChanged(success, url);
        }
    }

    public void onLoadProgress(int process) {
        // A progress of 0 marks a fresh load, which hides any earlier error overlay.
        if (process == 0) {
            hideErrorView();
        }
        if (webCallback != null) {
            webCallback.onStateChanged(process);
        }
    }

    public void onPageInfoChanged(String jsonString) {

    }

    public void onReceivedEvent(WebView v, int type, Object extra) {
        if (webCallback != null) {
            webCallback.onMessage(v, type, extra);
        }
    }

    public void reportErrorPage() {
        String url = getUrl();
        WebViewWrapper webview = getWebView();
        // Reports nothing when there is no URL or no wrapper.
        if (!TextUtils.isEmpty(url) && webview != null) {
            ErrorPageReporter.getInstance().report(
                url,
                errorCode,
                errorDescription
            );
        }
    }

    private boolean isFixPreloadReloadEnabled() {
        // The remote parameter defaults to 1, so the silent retry is on unless it is set to
        // another value.
        return CDParamsService.getInstance().getIntValue("fix_preload_page_reloading", 1) == 1;
    }

    // 静默重试远程加载的错误页，成功发起重试时返回 true
    private boolean reloadErrorUrl() {
        // 取出远程加载的url
        String errUrl = getUrl();

        // Any exception while clearing, extracting or loading returns false, and reloadPage then
        // falls back to a plain reload.
        try {
            // 先清掉错误页
            webView.clearContent();
            errUrl = ErrorHandler.extractUrl(errUrl);
            // 尝试静默重试远程错误链接
            webView.loadUrl(errUrl);
        } catch (Exception e) {
            return false;
        }

        // A stat failure is swallowed and does not change the result, because the retry has
        // already been started.
        try {
            HashMap<String, String> params = StatAgent.getCommonParams();

            StatAgent.onEvent(
                    StatDef.Priority.IMPORTANT,
                    "search_perf",
                    "fixreload",
                    params
            );
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * The silent retry is tried only when the flag is on, a page is loaded and the URL is a remote
     * error page. Otherwise the page is reloaded as normal. Either way the listener is resumed and
     * the error flag is cleared.
     */
    private void reloadPage() {
        // 是否已经进行了错误页静默重试
        boolean repairedError = false;
        // 如果是远程错误页，尝试静默重试一次
        if (isFixPreloadReloadEnabled() && webView.isPageLoaded()) {
            String url = getUrl();
            if (ErrorHandler.isRemoteErrorPage(url)) {
                repairedError = reloadErrorUrl();
            }
        }
        // 没有对错误页进行静默重试，执行原来逻辑：直接刷新
        if (!repairedError) {
            webView.reload();
        }
        if (webCallback != null) {
            webCallback.onResume();
        }
        showingErrorPage = false;
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        if (webCallback != null) {
            webCallback.onPause();
        }
    }

    private boolean isNetCheckReloadEnabled() {
        return false;
    }

    public void retryOnNetworkError() {
        if (webView == null) {
            return;
        }

        // ReloadFilter can veto the retry for some URLs, in which case nothing reloads.
        if (webView.getUrl() != null && ReloadFilter.shouldSkipReload(webView.getUrl())) {
            return;
        }

        // 通用对策
        if (showingErrorPage
            && errorPageType == 2
            && isNetCheckReloadEnabled()) {
            final NetworkCheckPlugin plugin = (NetworkCheckPlugin) this.webView.getPlugin(NetworkCheckPlugin.class);
            boolean networkAvailable = NetworkUtil.isNetworkAvailable();
            reloadPage();
            if (!networkAvailable) {
                WebErrorStats.statNetCheck(false,
                        plugin.getWebContainer() != null && plugin.getWebContainer().getWebView() != null
                                ? String.valueOf(plugin.getWebContainer().getWebView().getUrl()) : null,
                        null, System.currentTimeMillis(), "non_network");
            }
            WebErrorStats.statNetCheckReload(this.webView.getUrl());
            return;
        }

        // Default path, also taken whenever the network-check branch's conditions fail.
        reloadPage();
    }

    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public void loadUrlWithHeaders(String url, Map<String, String> headers) {
        loadUrlWithParams(url, headers);
        // Night mode is applied after the load has been started.
        NightModeUtils.applyNightMode(webView, url);
    }

    /**
     * 初始化webView
     */
    public void createWebView(boolean useComponent) {
        // Throws NullPointerException if presenter or webCallback is still null.
        Context context = getContext();

        AnimationEndListener builder = new AnimationEndListener();
        builder.setContext(context);
        builder.setUseComponent(useComponent);
        builder.setInitSettings(true);
        // Gives the wrapper this view's getID, the identity hash.
        builder.setId(getID());

        webView = new WebViewWrapper(builder);
        addPreReadPlugin();
        webView.setWebViewCallback(webViewCallback);
        // Optional presenter hooks are installed only when the presenter supplies them.
        if (presenter.getTextSelectionClient() != null) {
            webView.setTextSelectionClient(presenter.getTextSelectionClient());
        }
        if (webView.getWebViewSetting() != null) {
            webView.getWebViewSetting().setEnabled(false);
        }
        if (presenter.getDownloadListener() != null) {
            webView.setDownloadListener(presenter.getDownloadListener());
        }
        if (presenter.getPictureViewListener() != null) {
            webView.setPictureViewListener(presenter.getPictureViewListener());
        }
        webView.setLongClickListener(ContentWebView.this);
        webView.setIBackForwardListListener(backForwardListListener);
        webCallback.setWebView(webView);
        // Added as a full-size child; FrameLayout draws later children on top, so the menu and
        // error overlay added afterwards appear above the page.
        this.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the menu at most once. The presenter is its listener, its first items assume a
     * non-URL selection, and it is added at wrap_content size over the page.
     */
    public WebMenu2 ensureWebMenu(boolean forSelection) {
        if (freeCopyMenu == null) {
            (freeCopyMenu = new CDWebMenu(getContext())).setWebMenuListener(presenter);
            freeCopyMenu.setItems(FreeCopyMenuFactory.loadMenuItemsAlt(getUrl(), false));
            addView(freeCopyMenu.getContentView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        return freeCopyMenu;
    }

    /**
     * Selection is cleared only when a menu has already been built; without one this does nothing.
     */
    public void selectionDone() {
        if (webView != null) {
            WebMenu2 menu = freeCopyMenu;
            if (menu != null) {
                ((WebMenu) menu).hide();
                webView.clearSelection();
            }
        }
    }

    public void onDestroy() {
        // Dropping the reference turns the null-checked methods into no-ops after destruction.
        if (webView != null) webView.destroy();
        webView = null;
    }

    /**
     * Returning true consumes the press. The checks run in order: the long-press disable flag,
     * then the one-shot flag, then the persistent menu flag. An armed value of false is cleared
     * and lets the press continue.
     */
    @Override
    public boolean onLongClick(View v) {
        if (disableLongPressEvent) {
            return true;
        }
        if (disableWebMenuOnce != null) {
            boolean disableOnce = disableWebMenuOnce;
            disableWebMenuOnce = null;
            if (disableOnce) {
                return true;
            }
        }
        if (disableWebMenu) {
            return true;
        }

        boolean showFreeCopyMenu = false;
        if (webView != null) {
            WebView.HitTestResult hitResult = getHitTestResult();
            if (hitResult != null) {
                WebMenuStats.statLongClick(hitResult, webView.getUrl(), webView.getTitle(), false);
                IEnhancedHitTestResult enhancedHitTestResult = enhance(hitResult);
                boolean hasImage = enhancedHitTestResult != null && enhancedHitTestResult.hasImage();
                // A hit of type 0 with no image starts text selection; every other hit opens the
                // context menu at once.
                if (hitResult.getType() == 0 && !hasImage) {
                    // The delay comes from CMS config and defaults to 100 ms.
                    long delayMs = CmsConfig.getLong("cms_select_text_delay_ms", 100L);
                    ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
                        // The view may have been destroyed during the delay, so the wrapper is
                        // checked again before use.
                        if (webView == null) return;
                        webView.selectText();
                        WebMenuStats.statTextSelect(webView.getUrl(), webView.getTitle(), webView.getTitle());
                        WebMenuStats.statMenuShow(
                                webView.getUrl(), webView.getTitle(),
                                WebMenuStats.joinMenuItems(FreeCopyMenuFactory.loadMenuItemsAlt(webView.getUrl(), false))
                        );
                    }, delayMs);
                } else {
                    new ContextMenuHelper(null).showMenu(getContext(), webView, null);
                }
                // Returns true whenever a hit result was found, and false with no wrapper or no
                // hit, which lets the event propagate.
                showFreeCopyMenu = true;
            }
        }
        return showFreeCopyMenu;
    }

    /**
     * Returns null when the inner result is not an IEnhancedHitTestResult, which the caller treats
     * as having no image.
     */
    private IEnhancedHitTestResult enhance(final WebView.HitTestResult result) {
        IWebView.IHitTestResult innerResult = result.innerResult();
        if (innerResult instanceof IEnhancedHitTestResult) {
            return (IEnhancedHitTestResult) innerResult;
        } else {
            return null;
        }
    }

    public void onThemeChanged() {
        if (emptyView != null) {
            emptyView.onThemeChanged();
        }
        if (webView != null) {
            webView.onThemeChanged();
        }

    }

    public void onWindowStateChange(byte state) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without a listener, returns false so the web view loads the URL itself.
        if (webCallback != null) {
            return webCallback.shouldOverrideUrlLoading(view, url);
        }

        return false;
    }

    /**
     * Only records the error state and returns an empty string. Resetting the type to 1 makes a
     * later onReceivedError build the overlay.
     */
    public String populateErrorPage(WebView view, String url, int errorCode, String description) {
        ULog.e("ContentWebView",
                "populateErrorPage url = [" + url + "], errorCode = [" + errorCode + "], description = [" + description + "]");
        errorPageType = 1;
        errorDescription = description;
        this.errorCode = errorCode;
        showingErrorPage = true;
        return "";
    }

    /**
     * The parameter shadows the field. The original URL is read only from a live, non-destroyed
     * view, and null is recorded otherwise.
     */
    public void onReceivedError(WebView webView, int error, String url, String description) {
        if (errorPageType == 1) {
            showWebViewErrorPage(error);
        }
        if(webCallback != null) {
            webCallback.onReceivedError(webView, error, url, description);
        }
        ErrorRecorder.getInstance().record(error, url,
            description, (webView != null && !webView.isDestroied()) ? webView.getOriginalUrl() : null);
    }

    private void showWebViewErrorPage(int errorCode) {
        // Builds the overlay only when none exists, so repeated errors never stack several
        // overlays.
        if (emptyView == null) {
            emptyView = new LottieEmptyView(this.getContext());
            int width = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_width);
            int height = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_height);
            emptyView.setAnimations("lottie/404/data.json", "lottie/404/day/images",
                "lottie/404/data.json", "lottie/404/night/images", width, height);
            emptyView.setText(ResourceUtil.getString(R.string.empty_error_anim_page_404));
            String currentUrl = getUrl();
            // The check-network button appears only while a connection exists and the current URL
            // is http or https.
            if (com.ucweb.common.util.network.NetworkUtil.isNetworkConnected()) {
                if (URLUtil.isHttpUrl(currentUrl) || URLUtil.isHttpsUrl(currentUrl)) {
                    emptyView.showCheckNetworkButton();
                    WebErrorStats.statNetworkErrorShown(getUrl());
                }
            }
            emptyView.playAnimation();
            // Tapping the overlay reloads through the wrapper field and then removes the overlay.
            emptyView.setOnClickListener(v -> {
                webView.reload();
                hideErrorView();
            });
            emptyView.setOnReloadClickListener(v -> {
                webView.reload();
                hideErrorView();
                WebErrorStats.statNetCheckReload(getUrl());
            });
            emptyView.setOnSearchClickListener(v -> {
                // Loads a search for the current URL, encoded as the query; loadUrl itself already
                // hides the overlay for this non-javascript URL.
                loadUrl("https://m.quark.cn/s?from=kkframenew_invalid&uc_param_str=dnntnwvepffrbijbprsvchgputdemennosstodcaaagidsdieinipi&q=" + URLUtil.encode(getUrl()));

                hideErrorView();
                WebErrorStats.statSearchClick(getUrl());
            });
            // Fills the frame above the page and records that the error page was shown, with its
            // code.
            this.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            WebErrorStats.statErrorPageShown(getUrl(), errorCode);
        }
    }

    public void sendEvent(String event, JSONObject data) {
        // Needs a live wrapper, like loadUrl.
        webView.sendEvent(event, data);
    }

    /**
     * 设置自己的加载页面监听器
     *
     * @param webCallback the callback to set
     */

    public void setWebCallback(AbstractWebViewListener webCallback) {
        this.webCallback = webCallback;
    }

    public void setBackForwardListListener(IBackForwardListListener backForwardListListener) {
        this.backForwardListListener = backForwardListListener;
        // Also pushes the listener into an existing wrapper, so this setter works before or after
        // createWebView.
        if (webView != null) {
            webView.setIBackForwardListListener(backForwardListListener);
        }
    }

    public void setDisableLongPressEvent(boolean disableLongPressEvent) {
        this.disableLongPressEvent = disableLongPressEvent;
    }

    public void setDisableWebMenu(boolean loadHome) {
        disableWebMenu = loadHome;
    }

    public void setDisableWebMenuOnce(boolean disable) {
        // Arms the one-shot flag that the next long click consumes.
        disableWebMenuOnce = disable;
    }

    public void setPageRealUrl(String url) {
        pageRealUrl = url;
    }

    public void loadUrlWithParams(String url, Map<String, String> header) {
        webView.loadUrlWithHeaders(url, header);
        // Same rule as loadUrl: only a non-empty, non-javascript URL hides the error overlay.
        if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
            hideErrorView();
        }
    }

    public void onTitleChanged(String title) {
        if (webCallback != null) {
            webCallback.onTitleReceived(title);
        }
    }

    public void onFaviconChanged(String url, Bitmap icon) {
        if (webCallback != null) {
            webCallback.onPageStarted(url, icon);
        }
    }

    public void onPageStarted(WebView view, String url) {
        if (webCallback != null) {
            webCallback.onPageFinished(view, url);
        }
    }

    public void onScrollChanged(int x, int y) {
        if (webCallback != null) {
            webCallback.onProgressChanged(x, y);
        }
    }

    public void clearPage() {
        // 清除无用资源
        if (webView != null) {
            // Does nothing without a wrapper; otherwise it clears the page, drops the overlay and
            // records the wrapper's hash.
            webView.clearContent();

            // 清除容错资源
            hideErrorView();
            WebErrorStats.statClearPage(webView.hashCode(), false);
        }
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // Throws ClassCastException unless the presenter is a WebViewBridge; it must be set before
        // createWebView or ensureWebMenu, which both read it.
        this.presenter = (WebViewBridge) presenter;
    }
}
