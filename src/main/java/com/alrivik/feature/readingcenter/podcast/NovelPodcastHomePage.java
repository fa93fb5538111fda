/*
 * A home tab page that shows a podcast web page below a fixed titlebar. The constructor builds the
 * container and the action bar. The web view is created lazily on the first onStart from the tab's
 * page URL, and load progress is timed across onStart and the H5 render events that arrive through
 * onCustomEvent. For pull-to-refresh, PodcastRefreshListener tells the H5 page and posts
 * refreshRunnable as a ten-second fallback; the page normally ends the spinner itself by sending
 * novel.finishRefresh. The skin listener is registered only while the page is attached, and
 * onDestroy cancels the pending fallback and tears down the web view.
 */
package com.alrivik.feature.readingcenter.podcast;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.offline.H5OfflineBundle;
import app.camera.contract.StrUtil;
import app.util.BarHeightUtils;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.uc.nitro.weboffline.H5OfflineUtil;
import com.alrivik.business.stat.PageShowTracker;
import com.alrivik.feature.readingcenter.NovelPodcastHomeCallback;
import com.alrivik.feature.readingcenter.NovelWebPagePerformanceStat;
import com.alrivik.feature.readingcenter.home.NovelHomeActionBarPage;
import com.alrivik.feature.readingcenter.novel.browser.NovelBrowserView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import novel.tips.NovelTabInfo;
import novel.tips.NovelUrlBuilder;

import org.json.JSONObject;

public class NovelPodcastHomePage extends NovelHomeActionBarPage implements SkinAware, NovelBrowserView.ActionCallback {
    /**
     * Set by the host. The close item on the action bar ends up calling it.
     */
    private OnBackPressedListener backPressedListener;
    /**
     * Makes onStart build and load the web page only once. It is never reset, not even by
     * onDestroy, so a later onStart does not rebuild a destroyed page.
     */
    private boolean hasStarted;
    /**
     * PodcastRefreshListener reads this directly. It is null before the first successful onStart
     * and after onDestroy.
     */
    protected NovelBrowserView browserView;
    // Ends a pull-to-refresh that the page has not finished in time
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (browserView != null && browserView.getWebView() != null) {
                // Acts only if the spinner is still running. If the H5 page already finished it
                // through novel.finishRefresh, the fallback does nothing.
                if (browserView.getRefreshLayout() != null && browserView.getRefreshLayout().isRefreshing()) {
                    browserView.getWebView().reload();
                    browserView.getRefreshLayout().finishRefresh();
                }
            }
        }
    };
    private RelativeLayout container;
    /**
     * Created together with the web view in onStart, so it is null until then; onCustomEvent
     * checks for that.
     */
    private NovelWebPagePerformanceStat perfStat;

    protected NovelPodcastActionBar actionBar;

    public NovelPodcastHomePage(Context context) {
        super(context);
        container = new RelativeLayout(getContext());
        addContentView(container);

        actionBar = new NovelPodcastActionBar(getContext());
        // The browser view is laid out BELOW this id in onStart, so the bar needs a real id before
        // that rule is added.
        actionBar.setId(View.generateViewId());
        actionBar.setLeftImageView(ResourceUtil.getDrawable("novel_home_tab_podcast_logo.png"));
        actionBar.setLeftImageSize(90.0F, 24.0F);
        actionBar.setLeftImageViewVisibility(View.VISIBLE);
        // Routes the close item to the host's back handler. The boolean it returns is ignored
        // here.
        actionBar.setNovelHomeActionBarListener(() -> {
            if (backPressedListener != null) {
                backPressedListener.onBackPressed();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) ResourceUtil.getDimension(R.dimen.common_titlebar_height));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Pushes the bar down by the status bar height so it starts below the status bar.
        params.topMargin = BarHeightUtils.getStatusBarHeight();
        container.addView(actionBar, params);
    }

    /**
     * PodcastRefreshListener posts and removes this exact instance. removeCallbacks matches by
     * instance, so one shared object is needed to cancel an earlier fallback.
     */
    Runnable getRefreshRunnable() {
        return refreshRunnable;
    }

    /**
     * Scrolls all three layers to the top and starts an automatic refresh. Nothing happens if any
     * layer is missing or a refresh is already running, so a pull in progress is never restarted.
     */
    public void resetScroll() {
        if (browserView != null && browserView.getWebView() != null
                && browserView.getWebView().getBrowserWebView() != null
                && browserView.getWebView().getBrowserWebView().getCoreView() != null
                && browserView.getRefreshLayout() != null
                && !browserView.getRefreshLayout().isRefreshing()) {
            browserView.getRefreshLayout().scrollTo(0, 0);
            browserView.getWebView().scrollTo(0, 0);
            browserView.getWebView().getBrowserWebView().getCoreView().scrollTo(0, 0);
            browserView.getRefreshLayout().autoRefresh();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onDestroy() {
        // Cancels a fallback posted by PodcastRefreshListener so it cannot fire after the page is
        // torn down.
        removeCallbacks(refreshRunnable);

        if (browserView != null) {
            browserView.destroy();
            container.removeView(browserView);
            // Clearing the field makes the null checks in the refresh, scroll and event code skip
            // the destroyed view.
            browserView = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a page show on every resume, not only on the first one.
        PageShowTracker.trackPageShow(this, false);
    }

    @Override
    public void onStart() {
        if (!hasStarted) {
            hasStarted = true;
            if (novelTabInfo != null) {
                String pageUrl = novelTabInfo.getPage();
                if (!TextUtils.isEmpty(pageUrl)) {
                    String realUrl = NovelUrlBuilder.buildNovelUrl(pageUrl, false);
                    if (browserView == null) {
                        perfStat = new NovelWebPagePerformanceStat("podcast_home");
                        perfStat.startTrace();

                        browserView = new NovelBrowserView(getContext(), realUrl);
                        H5OfflineBundle offlineBundle = H5OfflineUtil.getInstance().getBundle(realUrl);
                        // The loading indicator is shown only when no offline bundle exists for
                        // the URL.
                        browserView.setEnableShowLoading(offlineBundle == null);
                        browserView.setBrowserClient(new PodcastWebClient());
                        browserView.initView(true, false);
                        // The listener keeps a reference to this page so it can reach browserView
                        // and post the fallback on this view.
                        browserView.setRefreshListener(new PodcastRefreshListener(this));
                        browserView.setActionCallback(this);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.BELOW, actionBar.getId());
                        browserView.setLayoutParams(params);
                        container.addView(browserView);
                    }
                    perfStat.recordStep("step_init_webview");

                    if (browserView != null) {
                        browserView.loadUrl(realUrl);
                    }
                    // A successful load returns here. Only a missing tab info or an empty page URL
                    // falls through to the error view.
                    return;
                }
            }
            if (browserView != null) {
                browserView.showErrorView();
            }
        }
    }

    public void setOnBackPressedListener(OnBackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }

    @Override
    public void onSkinUpdate() {
        if (actionBar != null) {
            actionBar.refreshMenuIcons();
        }
    }

    @Override
    public void onActionBarShow(NovelBrowserView view, JSONObject jsonObject) {

    }

    @Override
    public void onPageLoaded(NovelBrowserView view) {

    }

    @Override
    public void onSetTitle(NovelBrowserView view, String url) {

    }

    @Override
    public void onCustomEvent(NovelBrowserView view, String event, JSONObject jsonObject) {
        // Accepts only events from this page's own browser view, matched by JS callback id, and
        // only when both the event name and the payload are present.
        if (view != null && browserView != null && view.getJsCallbackId() == browserView.getJsCallbackId() && event != null && jsonObject != null) {
            if (event.equals("novel.finishRefresh")) {
                // The fallback runnable stays posted, but once the spinner has stopped here it
                // finds isRefreshing false and does nothing.
                if (view.getRefreshLayout() != null && view.getRefreshLayout().isRefreshing()) {
                    view.getRefreshLayout().finishRefresh();
                }
            } else if (event.equals("novel.h5pageRender")) {
                // optString returns an empty string when the key is missing, so a payload without
                // render_event matches neither branch.
                String renderEvent = jsonObject.optString("render_event");
                if (TextUtils.equals(renderEvent, "htmlStart")) {
                    if (perfStat != null) {
                        perfStat.recordStep("step_web_t0");
                    }
                } else if (TextUtils.equals(renderEvent, "firstScreen")) {
                    // The first screen counts as a successful load: the cache and render_type
                    // values are attached as extras before the final step is recorded.
                    if (perfStat != null) {
                        String cache = jsonObject.optString("cache");
                        String renderType = jsonObject.optString("render_type");
                        HashMap<String, String> extras = new HashMap<>();
                        extras.put("cache", cache);
                        extras.put("render_type", renderType);
                        perfStat.addExtras(extras);
                        perfStat.setLoadResult(NovelWebPagePerformanceStat.LoadResult.SUCCESS);
                        perfStat.recordStep("step_web_t2");
                    }
                }
            }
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
    public String getSpm() {
        return StrUtil.stringOf("kknovelpodcasthome");
    }

    @Override
    public String getPageName() {
        return "page_kknovel_podcast_home";
    }

    public interface OnBackPressedListener {
        /** The page asks its host to go back; true when the host handled it. */
        boolean onBackPressed();
    }
}
