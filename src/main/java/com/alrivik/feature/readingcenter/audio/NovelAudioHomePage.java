/*
 * Builds an audio home page as a RelativeLayout holding a top background image and an action bar
 * offset below the status bar. On its first onStart it adds a NovelBrowserView below the bar that
 * loads the tab's page URL, plus a hidden bubble requested through BookStoreBubbleHandler.
 * Pull-to-refresh runs through NovelAudioRefreshListener, which signals the web page and schedules
 * refreshRunnable as a ten-second fallback; a "novel.finishRefresh" event from the same web view
 * ends the refresh sooner. onDestroy cancels that fallback and destroys the web view, and theme
 * changes reselect the background.
 */
package com.alrivik.feature.readingcenter.audio;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravadex.android.templates.components.DimenUtils;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.actionbar.NovelActionBar;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.nitro.weboffline.WebOfflineManager;
import com.alrivik.business.stat.PageShowTracker;
import com.alrivik.feature.readingcenter.NovelAudioHomeCallback;
import com.alrivik.feature.readingcenter.home.NewHomeBookstoreActionBar;
import com.alrivik.feature.readingcenter.home.NovelHomeActionBarPage;
import com.alrivik.feature.readingcenter.home.PauseResumeListener;
import com.alrivik.feature.readingcenter.novel.bookstore.bubble.BookStoreBubbleHandler;
import com.alrivik.feature.readingcenter.novel.bookstore.bubble.BookStoreBubbleView;
import com.alrivik.feature.readingcenter.novel.browser.NovelBrowserView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import app.events2.AudioHomeClickListener;
import app.events2.WebViewEventClient;

import novel.tips.NovelUrlBuilder;

import app.offline.H5OfflineBundle;

import org.json.JSONObject;

import readhistory.NovelService;

import app.camera.contract.StrUtil;

import app.util.BarHeightUtils;

public class NovelAudioHomePage extends NovelHomeActionBarPage implements NovelService, NovelBrowserView.ActionCallback {

    /**
     * Root content view holding the background, the action bar and the web view, while the bubble
     * is added to the page itself.
     */
    private RelativeLayout container;
    private ImageWidget backgroundImage;

    protected NovelActionBar actionBar;

    protected NovelBrowserView webView;
    private BookStoreBubbleView bubbleView;
    private BookStoreBubbleHandler bubbleHandler;

    /**
     * Only checked for null and then cast to NovelAudioHomeCallback when the action bar's listener
     * fires, so any listener set here must be of that type or a ClassCastException follows.
     */
    private BackPressedListener backPressedListener;
    /**
     * Makes onStart build and load content only on its first call for this instance; later starts
     * do nothing.
     */
    private boolean started;

    public interface BackPressedListener {
        /** The page asks its host to go back; true when the host handled it. */
        boolean onBackPressed();
    }

    public void setOnBackPressedListener(BackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }

    public NovelAudioHomePage(Context context) {
        super(context);

        container = new RelativeLayout(getContext());
        addContentView(container);

        int statusBarHeight = BarHeightUtils.getStatusBarHeight();
        int titleBarHeight = (int) ResourceUtil.getDimension(R.dimen.common_titlebar_height);
        int bookshelfTopHeight = DensityUtils.dip2px(getContext(), 40);
        // The background covers the status bar, the title bar and a 40dp strip. For example, a
        // 72px status bar, a 144px title bar and 40dp at density 3 (120px) give 336px.
        int backgroundHeight = statusBarHeight + titleBarHeight + bookshelfTopHeight;

        backgroundImage = new ImageWidget(context);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams backgroundLp = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, backgroundHeight);
        backgroundLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backgroundImage.setLayoutParams(backgroundLp);

        // Sets the image URL for the current day or night mode before the view is attached;
        // onThemeChanged repeats this when the theme switches.
        updateBackground();
        container.addView(backgroundImage);

        NewHomeBookstoreActionBar newActionBar = new NewHomeBookstoreActionBar(getContext());

        actionBar = newActionBar;
        // A generated id is needed because the web view created in onStart is laid out BELOW this
        // id; without it the BELOW rule has no anchor.
        actionBar.setId(View.generateViewId());
        newActionBar.setTabTag("tag_audio");
        newActionBar.setImageBackgroundStyle(true);
        newActionBar.setLeftImageViewVisibility(View.GONE);
        // The bar's callback exits only when a back-pressed listener has been set; with none it
        // does nothing.
        newActionBar.setNovelHomeActionBarListener(() -> {
            if (backPressedListener != null) {
                ((NovelAudioHomeCallback) backPressedListener).owner.exitDorriTia();
            }
        });
        actionBar.setOnClickListener(new AudioHomeClickListener());
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimension(R.dimen.common_titlebar_height));
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Pushes the bar below the status bar so that it overlaps the lower part of the background
        // image, which starts at the very top.
        layoutParams1.topMargin = BarHeightUtils.getStatusBarHeight();
        container.addView(actionBar, layoutParams1);
    }

    public static void onClickNoop(View v) {
    }

    /**
     * Exposes this exact Runnable instance to NovelAudioRefreshListener, so its removeCallbacks
     * and postDelayed calls target the same pending timeout on this view.
     */
    static Runnable getRefreshRunnable(NovelAudioHomePage page) {
        return page.refreshRunnable;
    }

    private void updateBackground() {
        if (backgroundImage == null) {
            return;
        }

        // Night mode sets an empty URL in place of the day image.
        if (SkinHelper.isNightMode(getContext())) {
            backgroundImage.setImageUrl("");
        } else {
            backgroundImage.setImageUrl("https://cdn.example/file/bookshelf_top_bg.png");
        }
    }

    /**
     * The action-bar, page-loaded, pop-window and set-title callbacks are left empty; these events
     * change nothing on this page.
     */
    @Override
    public void onActionBarShow(NovelBrowserView widget, JSONObject data) {
    }

    /**
     * Once read history arrives, the bubble is filled and dismissed. The static suppressed flag
     * then stops every later onStart, on this or any other instance, from requesting a bubble.
     * Nothing happens if the bubble was never created.
     */
    @Override
    public void onHistoryLoaded(NovelReadHistoryInfo history) {
        if (bubbleView != null) {
            bubbleView.bindData(history, true);
            bubbleView.dismiss();
            BookStoreBubbleHandler.suppressed = true;
        }
    }

    /**
     * Runs only when the whole web view chain exists and no refresh is in progress. It resets the
     * refresh layout, the WebView and its core view to the top, then starts a refresh.
     */
    public void scrollToTop() {
        if (webView != null && webView.getWebView() != null && webView.getWebView().getBrowserWebView() != null &&
            webView.getWebView().getBrowserWebView().getCoreView() != null) {
            if (webView.getRefreshLayout() != null && !webView.getRefreshLayout().isRefreshing()) {
                webView.getRefreshLayout().scrollTo(0, 0);
                webView.getWebView().scrollTo(0, 0);
                webView.getWebView().getBrowserWebView().getCoreView().scrollTo(0, 0);
                webView.getRefreshLayout().autoRefresh();
            }
        }
    }

    @Override
    public void onPageLoaded(NovelBrowserView widget) {
    }

    @Override
    public void showBubble() {
        // Changes visibility only: the bubble is added as GONE in onStart, and before that this
        // does nothing.
        if (bubbleView != null) {
            bubbleView.show();
        }
    }

    @Override
    public void onPopWindow() {
    }

    @Override
    public Map<String, String> getExtras() {
        return null;
    }

    @Override
    public String getPageName() {
        return "page_kknovel_audio_home";
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("kknovelaudiohome");
    }

    /**
     * Cancels a pending refresh timeout first, then destroys and detaches the web view. It clears
     * the field so that later callbacks and refreshes see the view as gone.
     */
    @Override
    public void onDestroy() {
        removeCallbacks(refreshRunnable);
        if (webView != null) {
            webView.destroy();
            container.removeView(webView);
            webView = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending bubble hide when the page leaves the window.
        if (bubbleHandler != null) {
            bubbleHandler.cancelHide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume reach the action bar only when it implements PauseResumeListener;
        // onResume also records a page show.
        if (actionBar instanceof PauseResumeListener) {
            ((PauseResumeListener) actionBar).onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (actionBar instanceof PauseResumeListener) {
            ((PauseResumeListener) actionBar).onResume();
        }
        PageShowTracker.trackPageShow(this, false);
    }

    @Override
    public void onStart() {
        if (!started) {
            started = true;
            // 如果传递url,使用url
            if (novelTabInfo != null && !TextUtils.isEmpty(novelTabInfo.getPage())) {
                String url = novelTabInfo.getPage();
                // The tab's page URL goes through NovelUrlBuilder, and the built URL is used both
                // for the offline lookup and for loading.
                String novelUrl = NovelUrlBuilder.buildNovelUrl(url, false);
                // The web view is created once, wired to this page for refresh and action
                // callbacks, and placed below the action bar.
                if (webView == null) {
                    webView = new NovelBrowserView(getContext(), novelUrl);

                    H5OfflineBundle offlineBundle = WebOfflineManager.getInstance().getBundle(novelUrl);
                    // The loading indicator is enabled only when no offline bundle exists for this
                    // URL.
                    webView.setEnableShowLoading(offlineBundle == null);
                    webView.setBrowserClient(new WebViewEventClient());
                    webView.initView(true, false);
                    webView.setRefreshListener(new NovelAudioRefreshListener(this));
                    webView.setActionCallback(this);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.BELOW, actionBar.getId());
                    webView.setLayoutParams(layoutParams);
                    container.addView(webView);
                }
                if (webView != null) {
                    webView.loadUrl(novelUrl);
                }
            } else {
                if (webView != null) {
                    webView.showErrorView();
                }
            }
            // The bubble is skipped entirely once history has set the static suppressed flag.
            // Otherwise the view is created once and added hidden at bottom center with an 11dp
            // margin, then a bubble is requested.
            if (!BookStoreBubbleHandler.suppressed) {
                if (bubbleView == null) {
                    bubbleView = new BookStoreBubbleView(getContext());
                    FrameLayout.LayoutParams bubbleLp = new FrameLayout.LayoutParams(
                        BookStoreBubbleView.getBubbleWidth(getContext()),
                        BookStoreBubbleView.getBubbleHeight(getContext())
                    );
                    bubbleLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    bubbleLp.bottomMargin = (int) DimenUtils.dip2px(getContext(), 11);
                    bubbleView.setLayoutParams(bubbleLp);
                    bubbleView.setVisibility(View.GONE);
                    addView(bubbleView);
                }
                if (bubbleHandler == null) {
                    bubbleHandler = new BookStoreBubbleHandler();
                }
                bubbleHandler.requestBubble();
            }
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        updateBackground();
    }

    @Override
    public void onCustomEvent(NovelBrowserView widget, String event, JSONObject data) {
        // Accepts events only from this page's own web view, matched by JS callback id, and only
        // when both event and data are non-null.
        if (widget != null && webView != null
            && widget.getJsCallbackId() == webView.getJsCallbackId() && event != null && data != null) {
            // "novel.finishRefresh" ends an active refresh early. The pending timeout stays
            // posted, and when it runs it does nothing because isRefreshing is then false.
            if (event.equals("novel.finishRefresh")
                && widget.getRefreshLayout() != null && widget.getRefreshLayout().isRefreshing()) {
                widget.getRefreshLayout().finishRefresh();
            }
        }
    }

    @Override
    public void onSetTitle(NovelBrowserView widget, String event) {

    }

    // 刷新超时兜底：仍在刷新时结束刷新
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Besides ending the indicator, it stops the WebView load. It does nothing if the view
            // was destroyed or the refresh already ended.
            if (webView != null && webView.getWebView() != null
                && webView.getRefreshLayout() != null && webView.getRefreshLayout().isRefreshing()) {
                webView.getWebView().stopLoading();
                webView.getRefreshLayout().finishRefresh();
            }
        }
    };
}
