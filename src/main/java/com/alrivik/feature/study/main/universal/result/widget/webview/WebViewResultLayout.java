/*
 * Hosts the result page's web view in a frame, with an error view and a loading view layered above
 * it, and switches among them through a small state machine kept in state. showLoading,
 * onResultClosed and hideLoading each move to one state, skip when already there, and decide which
 * of the three layers is visible and whether webViewReady is set. destroy moves to
 * STATE_PAGE_CLOSE, after which the state-guarded methods do nothing. Long presses and the
 * selection client drive a lazily built text menu placed in the supplied menuContainer, whose item
 * clicks copy the selection, select all, or send the selection out over MessageBus.
 */
package com.alrivik.feature.study.main.universal.result.widget.webview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.bririlin.scank.MeltaBexHolder;
import com.uc.webview.export.WebView;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.webwindow.WebMenuStats;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.freecopy.function.WebMenu;
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff.BackupActionIconClickListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.popwebview.PopWebViewLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import com.alrivik.feature.study.result.study.framework.bottombar.StudyBottomBar;

import app.camera.result.CameraResultPageVModel;
import app.camera.result.CameraResultView;

import app.webmenu.FreeCopyMenuFactory;
import app.webmenu.WebMenu2;
import app.webmenu.WebMenuData;
import app.webmenu.WebMenuListener;

import jsapi.JsApiCallback;

import util.StringUtils2;

import java.util.List;
import java.util.Map;

import dimen.DimenUtil;

import org.json.JSONObject;

import app.clipboard.ClipboardHelper;

import cms.CmsConfig;

import com.alrivik.feature.study.main.commonweb.CommonLoadingErrorView;
import com.alrivik.feature.study.main.commonweb.CommonWebViewLoadingView;
import com.alrivik.feature.webwindow.FreeCopyTipCallback;
import shared.TopOffsetProvider;

import messaging.MessageBus;

/**
 * 结果页主 WebView 的包装。
 * <ul>
 * <li>负责构建 WebView 。</li>
 * <li>处理划词菜单。</li>
 * </ul>
 */
public class WebViewResultLayout extends FrameLayout implements WebMenuListener, View.OnLongClickListener,
        CameraResultView {
    /**
     * Values of state; 0 means none of the transitions has run yet, and STATE_PAGE_CLOSE is final
     * because no method moves out of it.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_PAGE_CLOSE = 4;
    public static final int STATE_RESULT_CLOSE = 2;
    public static final int STATE_WEB_MONKEY = 3;
    private WebMenu2 freeCopyMenu;
    private int state = 0;
    /**
     * True only after onResultClosed found a web view; showLoading and hideLoading clear it again.
     */
    private boolean webViewReady = false;
    /**
     * Set to null by destroy, so getWebView and every method built on it return null or do nothing
     * afterwards.
     */
    private UniversalWebViewHolder webViewHolder;
    /**
     * When set, the copy menu item hands the selection here instead of writing it to the
     * clipboard.
     */
    private ValueCallback<String> copyCallback;
    private final CommonLoadingErrorView errorView;
    private final CommonWebViewLoadingView loadingView;
    public ValueCallback<Void> retryLoadCallback;
    private final FrameLayout menuContainer;
    /**
     * Its top offset is added to the menu's y position in showFreeCopyMenuAt; null counts as zero.
     */
    private TopOffsetProvider safeArea;
    /**
     * Gates both the selection client attached in setListener and the long-press handling in
     * onLongClick.
     */
    private final boolean textSelectionEnabled;
    /**
     * Only keeps onLongClick from building the menu early; other calls such as showFreeCopyMenu
     * still create it.
     */
    private boolean webMenuDisabled;
    private FrameLayout menuContainerUnused;

    /**
     * Children of contentLayout are added web view first, then error view, then loading view, so
     * each later one draws above the web view; the web view gets the fixed webViewHeight and
     * bottomMargin while both overlays fill the frame.
     */
    public WebViewResultLayout(@NonNull Context context, String pageUrl, FrameLayout menuContainer, boolean textSelectionEnabled,
                               int webViewHeight, int bottomMargin, TopOffsetProvider safeArea) {
        super(context);
        this.textSelectionEnabled = textSelectionEnabled;
        this.menuContainer = menuContainer;
        this.safeArea = safeArea;
        FrameLayout contentLayout = new FrameLayout(context);
        errorView = new CommonLoadingErrorView(context);
        addView(contentLayout);
        // 构建 WebView 实例。
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, webViewHeight);
        params.bottomMargin = bottomMargin;
        webViewHolder = new UniversalWebViewHolder(context, pageUrl);
        contentLayout.addView(webViewHolder.getWebViewWrapper(), params);
        setListener(getWebView());
        contentLayout.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        errorView.setVisibility(View.GONE);
        // Retry switches to loading, reloads the current wrapper and only then notifies
        // retryLoadCallback; once destroy has run the wrapper is null and the click does nothing.
        errorView.setRetryClickListener(v -> {
            WebViewWrapper webViewWrapper = getWebView();
            if (webViewWrapper != null) {
                showLoading();
                webViewWrapper.reloadPage();
                if (retryLoadCallback != null) {
                    retryLoadCallback.onReceiveValue(null);
                }
            }
        });
        loadingView = new CommonWebViewLoadingView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The loading view is inset 24 dp on each side, unlike the error view, which fills the
        // frame.
        layoutParams.leftMargin = DimenUtil.dpToPx(24.0F);
        layoutParams.rightMargin = DimenUtil.dpToPx(24.0F);
        loadingView.hide();
        contentLayout.addView(loadingView.getView(), layoutParams);
    }

    /**
     * A non-null wrapper always gets the long-click listener; the selection client is attached
     * only when text selection is enabled.
     */
    private void setListener(WebViewWrapper webViewWrapper) {
        if (webViewWrapper == null) {
            return;
        }
        webViewWrapper.setLongClickListener(this);
        if (textSelectionEnabled) {
            webViewWrapper.setTextSelectionClient(new SelectionMenuClient(this));
        }
    }

    /**
     * Shows the tip toast only on a false result; result is unboxed, so it must be non-null.
     */
    public static void onCopyResult(Boolean result) {
        if (!result) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.free_copy_tip), 0);
        }
    }

    /**
     * Static accessor that lets code in this package holding a layout read its menu-disable flag.
     */
    static boolean isWebMenuDisabled(WebViewResultLayout layout) {
        return layout.webMenuDisabled;
    }

    @Override
    public void onCreate2() {

    }

    @Override
    public void onResume3() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop4() {
        // Stopping tears the web view down for good, so this layout cannot load pages again after
        // onStop4.
        destroy();
    }

    @Override
    public int getJSDispatcherID() {
        WebViewWrapper webViewWrapper = getWebView();
        // -1 stands for no web view.
        return webViewWrapper == null ? -1 : webViewWrapper.getJsCallBackId();
    }

    @Override
    public boolean isWebViewReady() {
        return webViewReady;
    }

    @Override
    public String execute(String action, JSONObject data, int callId, String param, JsApiCallback callback) {
        return null;
    }

    public void sendWebEvent(String action, JSONObject params) {
        WebViewWrapper webViewWrapper = getWebView();
        // Events are dropped when there is no wrapper or the wrapper reports being destroyed.
        if (webViewWrapper != null && !webViewWrapper.isDestroyed()) {
            webViewWrapper.sendEvent(action, params);
        }
    }

    @Override
    public void dispatchJsonEvent(String eventId, JSONObject event) {
    }

    @Override
    public void setCameraResultPageVModel(CameraResultPageVModel model) {
    }

    @Override
    public void setResultContext(CameraResultState state) {
    }

    @Override
    public void setCropBitmap64(String cropBitmap64String) {
    }

    @NonNull
    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return getWebView();
    }

    @Nullable
    public StudyBottomBar getBottomBar() {
        return null;
    }

    @Override
    public PopWebViewLayer getPopWebViewLayer() {
        return null;
    }

    @Override
    public void reportEvent(String eventId, Map params) {
    }

    public int getPageScrollY(MotionEvent event) {
        // Returns -1 both after destroy and when no wrapper exists.
        if (state == STATE_PAGE_CLOSE) {
            return -1;
        }
        WebViewWrapper webViewWrapper = getWebView();
        return webViewWrapper != null ? webViewWrapper.getPageScrollY() : -1;
    }

    public void resetScroll() {
        if (state == STATE_PAGE_CLOSE) {
            return;
        }
        WebViewWrapper webViewWrapper = getWebView();
        if (webViewWrapper != null) {
            // The scroll is reset on the inner browser view, not on the wrapper itself.
            View webView = webViewWrapper.getBrowserWebView();
            if (webView != null) {
                webView.setScrollY(0);
            }
        }
    }

    public WebViewWrapper getWebView() {
        return webViewHolder != null ? webViewHolder.getWebViewWrapper() : null;
    }

    /**
     * Empty URLs and a destroyed layout are ignored; the wrapper is bound to the pre-render
     * manager with the URL before loading starts, and the page listener is attached after loadUrl
     * returns.
     */
    public void loadResultPage(@NonNull String taskWebUrl, UniversalWebViewHolder.PageLoadListener listener) {
        if (TextUtils.isEmpty(taskWebUrl)) {
            return;
        }
        if (state == STATE_PAGE_CLOSE) {
            return;
        }
        if (webViewHolder != null) {
            WebViewWrapper webViewWrapper = webViewHolder.getWebViewWrapper();
            CameraWebPreRenderManager.getInstance().bindWebView(
                    webViewWrapper, taskWebUrl);
            webViewWrapper.loadUrl(taskWebUrl);
            webViewHolder.setListener(listener);
        }
    }

    /** The sheet holding the page settled after a drag: the page is told. */
    public void onDragFinished() {
        sendWebEvent("dragFinished", new JSONObject());
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setWebViewHeight(int height) {
        if (webViewHolder == null) {
            return;
        }
        final View webView = webViewHolder.getWebViewWrapper();
        if (webView == null || webView.getLayoutParams() == null) {
            return;
        }
        // The cast holds because the constructor added the wrapper to a FrameLayout with
        // FrameLayout params; setLayoutParams is needed for the new height to reach layout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.height = height;
        webView.setLayoutParams(layoutParams);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        WebViewWrapper webViewWrapper = getWebView();
        // Scripts run only while the wrapper is visible, so in the loading and error states they
        // are dropped and callback is never called.
        if (webViewWrapper != null && webViewWrapper.getVisibility() == View.VISIBLE) {
            webViewWrapper.evaluateJavascript(script, callback);
        }
    }

    public void setCopyValueCallBack(ValueCallback<String> callback) {
        this.copyCallback = callback;
    }

    public void setOnRetryLoadListener(ValueCallback<Void> callback) {
        this.retryLoadCallback = callback;
    }

    @Override
    public void setPopWebViewLayer(PopWebViewLayer layer) {
        // After destroy webViewHolder is null, so this guard keeps the call from dereferencing it.
        if (state == STATE_PAGE_CLOSE) {
            return;
        }
        webViewHolder.setPopWebViewLayer(layer);
    }

    @Override
    public void onResultClosed() {
        // Shows the page: hides both overlays, makes the wrapper visible and marks the web view
        // ready; repeat calls and calls after destroy are skipped.
        if (state == STATE_RESULT_CLOSE || state == STATE_PAGE_CLOSE) {
            return;
        }
        state = STATE_RESULT_CLOSE;
        loadingView.hide();
        errorView.setVisibility(View.GONE);
        WebViewWrapper webViewWrapper = getWebView();
        if (webViewWrapper != null) {
            webViewWrapper.setVisibility(VISIBLE);
            webViewReady = true;
        }
    }

    @Override
    public void showLoading() {
        // Shows the loading overlay and hides both the error view and the wrapper, clearing
        // webViewReady.
        if (state == STATE_LOADING || state == STATE_PAGE_CLOSE) {
            return;
        }
        state = STATE_LOADING;
        loadingView.show();
        errorView.setVisibility(View.GONE);
        WebViewWrapper webViewWrapper = getWebView();
        if (webViewWrapper != null) {
            webViewWrapper.setVisibility(GONE);
        }
        webViewReady = false;
    }

    @Override
    public void hideLoading() {
        // Leaves loading by hiding the loading overlay and the wrapper and showing the error view,
        // entering STATE_WEB_MONKEY.
        if (state == STATE_WEB_MONKEY || state == STATE_PAGE_CLOSE) {
            return;
        }
        state = STATE_WEB_MONKEY;
        loadingView.hide();
        errorView.setVisibility(View.VISIBLE);
        WebViewWrapper webViewWrapper = getWebView();
        if (webViewWrapper != null) {
            webViewWrapper.setVisibility(GONE);
        }
        webViewReady = false;
    }

    /**
     * Synchronized so that concurrent calls destroy the holder once, since the second caller sees
     * webViewHolder as null; state moves to STATE_PAGE_CLOSE only when a holder existed.
     */
    @Override
    public synchronized void destroy() {
        if (webViewHolder != null) {
            state = STATE_PAGE_CLOSE;
            StudyLog.logInfo("CameraResultWindow", "destroy pop WebView");
            webViewHolder.destroy();
            webViewHolder = null;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (!textSelectionEnabled) {
            return true;
        }
        WebViewWrapper webView = getWebView();
        if (webView == null) {
            return false;
        }
        if (!webMenuDisabled) {
            getFreeCopyMenu();
        }
        WebView.HitTestResult hitTestResult = getWebView().getHitTestResult();
        if (hitTestResult == null) {
            return false;
        }
        // For this hit type, text selection starts after a delay read from CMS config, defaulting
        // to 100 ms, via ThreadManager.postDelayed; the wrapper is fetched again inside the task
        // because destroy may run in between.
        if (hitTestResult.getType() == 9) {
            long delay = CmsConfig.getLong("cms_select_text_delay_ms", 100L);
            ThreadManager.postDelayed(2, () -> {
                WebViewWrapper current = getWebView();
                if (current != null) {
                    current.selectText();
                }
            }, delay);
        }
        return true;
    }

    /**
     * Builds the menu once, hidden, with the non-link item set, and adds its view to
     * menuContainer, which must be non-null at that point; later calls return the same instance.
     */
    public WebMenu2 getFreeCopyMenu() {
        if (this.freeCopyMenu == null){
            MeltaBexHolder.getInstance();
            this.freeCopyMenu = new WebMenu(getContext());
            this.freeCopyMenu.setWebMenuListener(this);
            this.freeCopyMenu.setItems(FreeCopyMenuFactory.loadMenuItems("", false));
            FrameLayout.LayoutParams layoutParams2 =
                    new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.freeCopyMenu.hide();
            View copyMenuLayout = this.freeCopyMenu.getContentView();
            this.menuContainer.addView(copyMenuLayout, layoutParams2);
        }
        return freeCopyMenu;
    }

    public void showFreeCopyMenu() {
        WebMenu2 webMenu2 = getFreeCopyMenu();
        if (webMenu2 != null) {
            webMenu2.show();
        }
    }

    /**
     * Hiding before any menu exists builds one first.
     */
    public void hideFreeCopyMenu() {
        WebMenu2 webMenu2 = getFreeCopyMenu();
        if (webMenu2 != null) {
            webMenu2.hide();
        }
    }

    static void showFreeCopyMenuAt(WebViewResultLayout layout, final Point start, final Point end,
                                   final Rect startBounds, final Rect endBounds) {
        // Nothing happens unless all four geometry arguments are present and a wrapper exists.
        if (start == null || end == null
                || startBounds == null || endBounds == null) {
            return;
        }
        WebViewWrapper webViewWrapper = layout.getWebView();
        if (webViewWrapper == null) {
            return;
        }
        int height;
        // The line height comes from whichever bound sits lower on screen, that is the one with
        // the larger top.
        if (startBounds.top > endBounds.top) {
            height = startBounds.bottom - startBounds.top;
        } else {
            height = endBounds.bottom - endBounds.top;
        }
        // A selection that parses as a URL swaps in the link item set, and a null one keeps the
        // current items. The menu top is then start.y plus the safe-area offset, minus that height
        // and dpToPx(120): with start.y 500, offset 80, height 40 and dpToPx(120) giving 240, it
        // goes to 300.
        String selection = webViewWrapper.getSelection();
        if (selection != null) {
            boolean isLink = URLUtil.isUrl(selection);
            layout.getFreeCopyMenu().setItems(FreeCopyMenuFactory.loadMenuItems("", isLink));
        }
        ((WebMenu) layout.getFreeCopyMenu()).applyPosition(
                (int) (start.y + (layout.safeArea != null ? layout.safeArea.getTopOffset() : 0.0F) - height - DimenUtil.dpToPx(120.0F)), 0,
                WebMenu.Gravity.TOP);
    }

    /**
     * Stats are recorded for every click, before the empty-selection check; every item except
     * 40022 leaves selection mode first, while 40022 selects all and stays in it.
     */
    @Override
    public void onMenuItemClick(WebMenuData item, List<WebMenuData> extraInfo) {
        WebViewWrapper webViewWrapper = getWebView();
        if (webViewWrapper == null) {
            return;
        }
        final int menuId = item.getItemId();
        String selection = webViewWrapper.getSelection();
        WebMenuStats.statMenuClick(menuId);
        WebMenuStats.statMenuAction(webViewWrapper.getUrl(), webViewWrapper.getTitle(), item, selection);
        if (40022 != menuId) {
            webViewWrapper.exitSelection();
        }
        // A null or empty selection ends here, after stats and the selection exit.
        if (selection == null || selection.length() == 0) {
            return;
        }
        selection = StringUtils2.normalizeText(selection);
        // For 40001 copyCallback takes priority; only without it is the text written to the
        // clipboard and the copy tip shown.
        if (menuId == 40001) {
            if (copyCallback != null) {
                copyCallback.onReceiveValue(selection);
                return;
            }
            ClipboardHelper.getInstance().setText(selection);
            BackupActionIconClickListener.showCopyTip(webViewWrapper.getTitle(), selection, new FreeCopyTipCallback());
            return;
        } else if (menuId == 40007) {
            // The selection travels in params.tabId, and LOAD_URL goes out with sendMessage.
            WebWindowParams params = new WebWindowParams();
            params.tabId = selection;
            params.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        } else if (menuId == 40004) {
            // 40004 needs non-blank text and posts LOAD_URL with dispatchMessage rather than
            // sendMessage, carrying the selection in params.scene.
            if (!TextUtils.isEmpty(selection.trim())) {
                WebWindowParams params = new WebWindowParams();
                params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_08;
                params.scene = selection;
                MessageBus.getInstance().dispatchMessage(MessageDef.LOAD_URL, 0, 0, params);
            }
        } else if (menuId == 40022) {
            webViewWrapper.selectAll();
        } else if (menuId == 40025) {
            // 40025 passes the selection, page URL and title as a three-element array, in that
            // order.
            String[] translateParams = {selection, webViewWrapper.getUrl(), webViewWrapper.getTitle()};
            MessageBus.getInstance().sendMessage(MessageDef.MSG_TRANSLATE, 0, 0, translateParams);
        }
    }

    /**
     * Read by onLongClick and by the static isWebMenuDisabled.
     */
    public void setDisableWebMenu(boolean disableWebMenu) {
        this.webMenuDisabled = disableWebMenu;
    }
}
