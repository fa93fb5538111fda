/*
 * Hosts the novel member page in a FrameLayout that switches between a loading box, an error
 * screen and the web content. loadPage builds the loading and error overlays on each call. Only on
 * its first call does it create the web view, from a Compass container for Compass URLs or from
 * WebViewFactory otherwise, register with NovelMemberJsBridge and load the URL. Page events from
 * MemberWebViewClient and JS calls through onExecute then move the view between states, and
 * onExecute forwards panel requests to the owning window. release tears down the web view or
 * Compass container, and the window calls it on back and on destroy.
 */
package com.alrivik.feature.novel.member;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import appcontext.AppContextHolder;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.uc.base.jssdk.JSApiResult;
import com.uc.compass.app.CompassContainer;
import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.webview.WebViewManager;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;

import jsapi.JsApiCallback;

import java.util.HashMap;

import org.json.JSONObject;

import screen.StatusBarConfig;
import quark.novel.util.ThemeDrawables;

import b60.SkinAware;

import app.util.BarHeightUtils;

import longclick.LongClickListener;
import webhelper.PageListener;

public class NewNovelMemberWebView extends FrameLayout implements NovelMemberJsBridge.WebViewRef, SkinAware {

    /**
     * Null until the first loadPage call; that null check keeps later loadPage calls from creating
     * or loading a second web view.
     */
    @Nullable
    private WebViewWrapper webViewWrapper;
    /**
     * Set by the owning window after loadPage; onExecute casts it to NewNovelMemberWebWindow to
     * dismiss loading or close the half-screen panel.
     */
    private WebActionCallBack webActionCallBack;

    /**
     * Stays -1 until the web view is created, then becomes this view's hashCode and is passed to
     * WebViewFactory or, as jsCallbackID, to the Compass web view manager.
     */
    private int jsCallbackId = -1;

    /**
     * Bound to the main looper so onExecute makes its view changes on the UI thread, whatever
     * thread calls it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Field initializers run after the FrameLayout constructor, so getContext() is already set
     * here; both lotties are created once per view and reused across loadPage calls.
     */
    final LottieEmptyView loadingLottie = new LottieEmptyView(getContext());

    final LottieEmptyView errorLottie = new LottieEmptyView(getContext());

    /**
     * Set only on the Compass path; its isPrerender flag decides whether content is shown without
     * the loading box.
     */
    private ICompassWebView compassWebView;

    /**
     * Non-null only for Compass URLs; release destroys it instead of destroying the wrapper
     * directly.
     */
    private CompassContainer compassContainer;

    /**
     * The close and back buttons cast this to NewNovelMemberWebWindow and call its onCloseClick.
     */
    private CloseListener closeListener;

    /**
     * Declares no methods; onExecute reaches the window by casting to NewNovelMemberWebWindow, so
     * the value set through setWebActionCallBack is expected to be that window.
     */
    interface WebActionCallBack {
    }

    private ImageView closeButton;

    private FrameLayout loadingView;
    private FrameLayout errorView;
    private ImageView backButton;

    /**
     * A value of 1 makes loadPage show web content at once; other values keep the loading box
     * until the page finishes or JS closes it.
     */
    private int viewType;

    public NewNovelMemberWebView(@NonNull Context context) {
        super(context);
    }

    public NewNovelMemberWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public NewNovelMemberWebView(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    // Lets the web view callback reach the wrapper of this view.
    static WebViewWrapper getWebViewWrapper(NewNovelMemberWebView view) {
        return view.webViewWrapper;
    }

    /**
     * True only while the error view exists, is attached to this layout and is visible;
     * onPageFinished checks it so a load error stays on screen.
     */
    private boolean isShowErrorView() {
        return errorView != null && errorView.getParent() != null && errorView.getVisibility() == VISIBLE;
    }
    /**
     * Hides both the wrapper and its inner browser view, and does nothing until a browser view
     * exists.
     */
    private void hideWebContent() {
        if (webViewWrapper != null && webViewWrapper.getBrowserWebView() != null) {
            webViewWrapper.setVisibility(GONE);
            webViewWrapper.getBrowserWebView().setVisibility(GONE);
        }
    }
    /**
     * Takes down both overlays before making the wrapper and browser view visible, so the content
     * is never left behind the loading box or error screen.
     */
    private void showWebContent() {
        removeViewIfAttached(loadingView);
        removeViewIfAttached(errorView);
        if (webViewWrapper != null && webViewWrapper.getBrowserWebView() != null) {
            webViewWrapper.setVisibility(VISIBLE);
            webViewWrapper.getBrowserWebView().setVisibility(VISIBLE);
        }
    }
    /**
     * The error view is added only when it has no parent, so repeated errors do not add it twice;
     * addView throws for a view that is already attached.
     */
    private void showErrorState() {
        hideWebContent();
        removeViewIfAttached(loadingView);
        if (errorView != null && errorView.getParent() == null) {
            addView(errorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }
    /**
     * Destroys the Compass container when there is one and the wrapper directly otherwise, then
     * drops both listeners so this view stops calling back into the window.
     */
    public void release() {
        if (compassContainer == null && webViewWrapper != null) {
            webViewWrapper.destroyWebView();
        }
        if (compassContainer != null) {
            compassContainer.destroy();
            compassContainer = null;
        }
        if (closeListener != null) {
            closeListener = null;
        }
        if (webActionCallBack != null) {
            webActionCallBack = null;
        }
    }

    /**
     * Removes a view from this layout only when it has a parent; null is ignored.
     */
    public void removeViewIfAttached(View view) {
        if (view != null && view.getParent() != null) {
            removeView(view);
        }
    }

    /**
     * sync and the callback id go to the web view factory or the Compass params, closeListener is
     * used by the close and back buttons, and viewType 1 skips waiting behind the loading box.
     */
    public void loadPage(boolean sync, String url, CloseListener closeListener, int viewType) {
        this.viewType = viewType;
        this.closeListener = closeListener;
        setBackgroundColor(Color.TRANSPARENT);

        // 加载中
        {
            int width = ThemeDrawables.dpToPx(36.0F);
            int height = ThemeDrawables.dpToPx(36.0F);
            loadingLottie.setBgColorName("transparent");
            loadingLottie.initLottie("template/lottie/pull/pull_down_day.json",
                    "template/lottie/pull/images", null, null, width, height);
            loadingLottie.setText("加载中");

            SkinAware lottieThemeChangeListener = new SkinAware() { @Override public void onSkinChanged() { loadingLottie.onThemeChanged(); } };

            loadingLottie.addOnAttachStateChangeListener(new WebViewAttachListener(this, lottieThemeChangeListener));

            FrameLayout.LayoutParams lvLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lvLp.gravity = Gravity.CENTER;
            loadingLottie.setLayoutParams(lvLp);

            // A 24 dp close icon pinned 12 dp from the top-right corner of the loading box.
            FrameLayout.LayoutParams closeBtnLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24.0F), DimenUtil.dpToPx(24.0F));
            closeBtnLp.gravity = Gravity.TOP | Gravity.RIGHT;
            closeBtnLp.rightMargin = DimenUtil.dpToPx(12.0F);
            closeBtnLp.topMargin = DimenUtil.dpToPx(12.0F);
            closeButton = new ImageView(getContext());
            closeButton.setLayoutParams(closeBtnLp);
            // Both buttons close through the window's onCloseClick, which runs handleBack and so
            // releases this view.
            closeButton.setOnClickListener(v -> {
                if (this.closeListener != null) {
                    ((NewNovelMemberWebWindow)this.closeListener).onCloseClick();
                }
            });


            int loadingWidth = DensityUtils.dip2px(getContext(), 148);
            int loadingHeight = DensityUtils.dip2px(getContext(), 154);
            // loadingLottie is reused, so it leaves the previous box first; adding a view that
            // still has a parent throws.
            if (loadingView != null) {
                loadingView.removeView(loadingLottie);
            }
            // A new box is built on each call, sized 148 by 154 dp and centred as a card over the
            // page.
            loadingView = new FrameLayout(getContext());
            FrameLayout.LayoutParams loadingLp = new FrameLayout.LayoutParams(loadingWidth, loadingHeight);
            loadingLp.gravity = Gravity.CENTER;
            loadingView.setLayoutParams(loadingLp);
            loadingView.addView(loadingLottie);
            loadingView.addView(closeButton);
        }
        // 加载异常
        {
            int width = ThemeDrawables.dpToPx(120.0F);
            int height = ThemeDrawables.dpToPx(120.0F);
            // The error lottie has separate day and night image folders, while the loading lottie
            // passes null for the night pair.
            errorLottie.initLottie("lottie/404/data.json", "lottie/404/day/images",
                    "lottie/404/data.json", "lottie/404/night/images", width, height);
            errorLottie.setText("加载失败，请检查网络");

            SkinAware lottieThemeChangeListener = new SkinAware() { @Override public void onSkinChanged() { errorLottie.onThemeChanged(); } };

            errorLottie.addOnAttachStateChangeListener(
                    new VipWebAttachListener(this, lottieThemeChangeListener));

            backButton = new ImageView(getContext());

            int statusBarMode = StatusBarConfig.mode;
            int top = BarHeightUtils.getStatusBarHeight();
            backButton.setOnClickListener(v ->{
                if (this.closeListener != null) {
                    ((NewNovelMemberWebWindow)this.closeListener).onCloseClick();
                }
            });

            ViewGroup.MarginLayoutParams backBtnLp = new ViewGroup.MarginLayoutParams(
                    DensityUtils.dip2px(getContext(), 24),
                    DensityUtils.dip2px(getContext(), 24)
            );
            backBtnLp.leftMargin = DensityUtils.dip2px(getContext(), 20);
            // The back button sits below the status bar: with a 60 px status bar, for example, its
            // top margin is the 18 dp value plus 60 px.
            backBtnLp.topMargin = DensityUtils.dip2px(getContext(), 18) + top;
            backButton.setLayoutParams(backBtnLp);
            // Same reason as for loadingLottie: errorLottie must leave the old error view before
            // joining the new one.
            if (errorView != null) {
                errorView.removeView(errorLottie);
            }
            // Built here but added to this layout only by showErrorState.
            errorView = new FrameLayout(getContext());
            FrameLayout.LayoutParams loadingLp = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            loadingLp.gravity = Gravity.CENTER;
            errorView.addView(errorLottie);
            errorView.addView(backButton);
        }

        if (webViewWrapper == null) {
            // The id is this view's hashCode and travels with the web view request; the bridge
            // registration is undone in onDetachedFromWindow.
            jsCallbackId = hashCode();
            NovelMemberJsBridge.getInstance().setWebView(this);

            boolean isCompassWebView = false;
            if (CompassController.getInstance().isCompassUrl(url)) {
                isCompassWebView = true;
                // A Compass URL gets its container from the manager, falling back to a new
                // CompassContainer when the manager returns null.
                compassContainer = CompassContainerManager.getInstance().createContainer(AppContextHolder.getAppContext(), url);
                if (compassContainer == null) {
                    compassContainer = new CompassContainer(AppContextHolder.getAppContext(), url);
                }
            }
            if (isCompassWebView) {
                // sync, the callback id and prerender permission go to WebViewManager; a
                // prerendered view can be shown without the loading box.
                HashMap<String, Object> params = new HashMap<>();
                params.put("sync", sync);
                params.put("jsCallbackID", jsCallbackId);
                params.put("canUsePrerender", Boolean.TRUE);
                compassWebView = WebViewManager.getInstance().get(AppContextHolder.getAppContext(), url, null, params);
                compassContainer.setWebView(compassWebView);
                // The wrapper is taken from the Compass web view only when it is a CompassWebView.
                if (compassWebView instanceof CompassWebView) {
                    webViewWrapper = ((CompassWebView) compassWebView).getWebViewWrapper();
                }
            } else {
                webViewWrapper = WebViewFactory.create(getContext(), sync, jsCallbackId);
            }
            // The member callback supplies the UC client, the page client and script injection for
            // this wrapper.
            webViewWrapper.setWebViewCallback(new MemberWebViewCallback(this, webViewWrapper));
            webViewWrapper.setLongClickListener(new LongClickListener());
            if (webViewWrapper.getWebViewSetting() != null) {
                webViewWrapper.getWebViewSetting().setEnabled(false);
            }
            // Wrapper and core view are both transparent, so nothing opaque covers what lies
            // behind until the page draws its own background.
            webViewWrapper.setBackgroundColor(Color.TRANSPARENT);
            webViewWrapper.setCoreViewBackgroundColor(Color.TRANSPARENT);
            addView(webViewWrapper, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            boolean isShowWebView = false;
            if (compassWebView != null && compassWebView.isPrerender()) {
                isShowWebView = true;
            }
            // Prerendered Compass pages show at once; otherwise the web content is hidden and the
            // loading box is added unless it is already attached.
            if (isShowWebView) {
                showWebContent();
            } else {
                    removeViewIfAttached(errorLottie);
                hideWebContent();
                if (loadingView != null) {
                    if (loadingView.getParent() == null) {
                        addView(loadingView);
                    }
                }
            }
            // viewType 1, the window's default, shows content right away and takes both overlays
            // off.
            if (viewType == 1) {
                showWebContent();
            }
            // Only the wrapper is made visible here; the inner browser view keeps the visibility
            // set above until showWebContent runs.
            webViewWrapper.setVisibility(VISIBLE);
            webViewWrapper.loadUrl(url);
        }

        // Applies the current skin to the overlays just built, since they were created after any
        // earlier skin change.
        onSkinChanged();

    }

    /**
     * closeVipWebLoading shows content and asks the window to dismiss loading;
     * closeVipWebHalfScreenPanel asks it to close the panel. Every call, including unknown method
     * names, reports OK with "success" to a non-null callback.
     */
    public void onExecute(String methodName, JSONObject data, int win,
                          String callInfo, JsApiCallback callback) {
        handler.post(() -> {
            switch (methodName) {
                case "novel.closeVipWebLoading":
                    showWebContent();
                    if (webActionCallBack != null) {
                        ((NewNovelMemberWebWindow) webActionCallBack).dismissLoading();
                    }
                    break;
                case "novel.closeVipWebHalfScreenPanel":
                    if (webActionCallBack != null) {
                        ((NewNovelMemberWebWindow) webActionCallBack).closeHalfScreenPanel();
                    }
                    break;
            }
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "success"));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skin listening lasts only while attached; onDetachedFromWindow unregisters it.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NovelMemberJsBridge.getInstance().clearWebView(this);
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setWebActionCallBack(WebActionCallBack webActionCallBack) {
        this.webActionCallBack = webActionCallBack;
    }

    public interface CloseListener {}

    /**
     * Re-themes both lotties, paints the loading box as a rounded rectangle in the skin's CO9
     * colour with 24 dp corners, and reloads the back and close icons; each part is skipped while
     * its view is not yet built.
     */
    @Override
    public void onSkinChanged() {
        if (errorLottie != null) {
            errorLottie.onThemeChanged();

        }
        if (loadingLottie != null) {
            loadingLottie.onThemeChanged();
        }
        if (loadingView != null) {
            Resources resources =
                    SkinHelper.getSkinContext(getContext()).getResources();
            int color = resources.getColor(R.color.CO9);
            int r = DensityUtils.dip2px(getContext(), 24);
            loadingView.setBackground(SkinHelper.createRoundRectDrawable(color, r, r, r, r));
        }
        if (backButton != null) {
            backButton.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        }
        if (closeButton != null) {
            closeButton.setImageDrawable(ResourceUtil.getBitmapDrawable("saveto_close.png"));
        }
    }

    /**
     * Drives the view's states from page events: a finished page shows content unless the error
     * view is on screen, and any received error switches to the error view.
     */
    public class MemberWebViewClient extends WebViewClient {

        MemberWebViewClient(PageListener pageListener) {
        }

        @Override
        public void onPageCommitVisible(WebView webView, String s) {
            super.onPageCommitVisible(webView, s);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            if (!isShowErrorView()) {
                showWebContent();
            }
        }

        /**
         * Reports a lost render process as handled whenever a view is given; only a null view
         * returns false.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detial) {
            return view != null;
        }


        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            showErrorState();
        }

        /**
         * SSL errors cancel the request instead of proceeding, so a page with a certificate error
         * is not loaded.
         */
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            if (sslErrorHandler != null) {
                sslErrorHandler.cancel();
            }
        }
    }
}
