/*
 * Comic video home tab page: the constructor places a transparent action bar at the top of a
 * RelativeLayout content area, and the first onStart builds an EnhanceNovelBrowserView for the
 * tab's page URL and loads it beneath the bar. Pause and resume forward to the action bar and
 * browser and switch the status bar's colour lock. On resume, the page also sends page-show and
 * comic drama statistics. onDestroy releases the browser. The action bar's close item reaches the
 * host through the OnBackPressedListener set here. Each method can be taken over by dispatching to
 * the static $surgeonFlag when InstrumentAPI.support accepts its key.
 */
package com.alrivik.feature.readingcenter.home.comicvideo;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.camera.contract.StrUtil;
import app.novel.ComicDramaStats;
import app.offline.H5OfflineBundle;
import app.statusbar.StatusBarController;
import app.util.BarHeightUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.uc.nitro.weboffline.WebOfflineManager;
import com.alrivik.business.stat.PageShowTracker;
import com.alrivik.feature.readingcenter.home.NovelHomeActionBarPage;
import com.alrivik.feature.readingcenter.novel.browser.EnhanceNovelBrowserView;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.Map;

import channel.EntryChannelTracker;

public class NovelComicVideoHomePage extends NovelHomeActionBarPage {
    private static transient ISurgeon $surgeonFlag;

    private RelativeLayout contentLayout;
    /**
     * Set at the start of the first onStart, before the URL is checked, so the load is tried only
     * once per page even if the URL was empty or the browser was later destroyed.
     */
    private boolean hasLoaded;
    /**
     * Created lazily in onStart and set back to null in onDestroy; every use checks it for null.
     */
    protected EnhanceNovelBrowserView browserView;
    private OnBackPressedListener backPressedListener;

    protected NovelComicVideoActionBar actionBar;

    public NovelComicVideoHomePage(Context context) {
        super(context);
        contentLayout = new RelativeLayout(getContext());
        addContentView(contentLayout);

        actionBar = new NovelComicVideoActionBar(getContext());
        actionBar.setId(View.generateViewId());
        actionBar.setLeftImageView(ResourceUtil.getDrawable("novel_home_tab_comic_video_logo.png"));
        actionBar.setLeftImageViewVisibility(View.VISIBLE);
        // Close on the action bar forwards to the host's back press.
        actionBar.setNovelHomeActionBarListener(() -> {
            if (backPressedListener != null) {
                backPressedListener.onBackPressed();
            }
        });
        RelativeLayout.LayoutParams actionBarLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            (int) ResourceUtil.getDimension(R.dimen.common_titlebar_height));
        actionBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The top margin of the status bar height keeps the bar below the status bar.
        actionBarLayoutParams.topMargin = BarHeightUtils.getStatusBarHeight();
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.setLeftImageSize(66.0f, 30.0f);
        contentLayout.addView(actionBar, actionBarLayoutParams);
        // Keeps the bar above the content; onStart repeats this after adding the browser view,
        // which would otherwise cover it.
        actionBar.bringToFront();
    }

    private void setStatusBarImmersiveMode(boolean isImmersiveMode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, isImmersiveMode});
            return;
        }
        StatusBarController statusBarController = new StatusBarController(getContext());
        // The colour lock is on whenever immersive mode is asked for, and otherwise only with a
        // dark skin: onResume passes true so it is always locked, while onPause passes false so a
        // light skin unlocks it.
        boolean isDarkSkin = isImmersiveMode || SkinHelper.isDarkSkinName(SkinHelper.getCurrentSkin());
        statusBarController.setColorLocked(isDarkSkin);
        // A new controller is built on each call and applied through the shared StatusBarManager
        // handler.
        StatusBarManager.getInstance().getHandler().apply(statusBarController);
    }

    @Override
    public String getPageName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (String) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return "page_kknovel_comicdrama_channel";
    }

    @Override
    public String getSpm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (String) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        // Same text as getPageName, passed through StrUtil.stringOf.
        return StrUtil.stringOf("page_kknovel_comicdrama_channel");
    }

    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        if (browserView != null) {
            // The browser is destroyed before it leaves the layout and the field is cleared; since
            // hasLoaded stays true, a later onStart does not rebuild it.
            browserView.destroy();
            contentLayout.removeView(browserView);
            browserView = null;
        }
    }

    @Override
    public void onPause() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        super.onPause();
        actionBar.onPause();
        setStatusBarImmersiveMode(false);
        if (browserView != null) {
            browserView.dispatchPageShowState(false);
        }
    }

    @Override
    public void onResume() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        super.onResume();
        actionBar.onResume();
        PageShowTracker.trackPageShow(this, false);
        setStatusBarImmersiveMode(true);
        if (browserView != null) {
            browserView.dispatchPageShowState(true);
        }
        // A second key, "12", can replace just the comic drama statistic while the rest of
        // onResume still runs; the stat is sent on every resume, not only the first.
        ISurgeon statSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(statSurgeon, "12")) {
            statSurgeon.surgeon$dispatch("12", new Object[]{this});
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("present_page", "漫剧库");
            ComicDramaStats.INSTANCE.sendComicDramaStat(map);
        }
    }

    @Override
    public void onStart() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        if (!hasLoaded) {
            hasLoaded = true;
            // Stays empty when novelTabInfo, inherited from the parent page, is null.
            String url = "";
            if (novelTabInfo != null) {
                url = novelTabInfo.getPage();
            }

            if (!TextUtils.isEmpty(url)) {
                ISurgeon loadSurgeon = $surgeonFlag;
                // If key "2" is handled, the load is handed off with the URL, and hasLoaded is
                // already true.
                if (InstrumentAPI.support(loadSurgeon, "2")) {
                    loadSurgeon.surgeon$dispatch("2", new Object[]{this, url});
                    return;
                }
                if (browserView == null) {
                    if (URLUtil.isNetworkUrl(url)) {
                        // Only network URLs get the entry query parameter from
                        // EntryChannelTracker, and the changed URL is the one used for the offline
                        // lookup and for loading.
                        url = URLUtil.appendQueryParam(url, "entry", EntryChannelTracker.getEntry(), true);
                    }
                    browserView = new EnhanceNovelBrowserView(getContext(), url, "comic_home");
                    H5OfflineBundle bundle = WebOfflineManager.getInstance()
                        .findBundle(url);
                    // loading indicator only when no offline bundle is available
                    browserView.setEnableShowLoading(bundle == null);
                    browserView.initView(false, false);
                    browserView.setBackgroundColor(Color.TRANSPARENT);
                    // All background layers of the web view are made transparent, with null
                    // settings tolerated, so whatever sits behind the page shows through.
                    if (browserView.getWebView() != null) {
                        if (browserView.getWebView().getWebViewSetting() != null) {
                            browserView.getWebView().getWebViewSetting().setBackgroundEnabled(false);
                        }
                        browserView.getWebView().setBackgroundColor(Color.TRANSPARENT);
                        browserView.getWebView().setCoreViewBackgroundColor(Color.TRANSPARENT);
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                    browserView.setLayoutParams(layoutParams);
                    contentLayout.addView(browserView);
                    // The browser was added after the action bar, so the bar is moved back on top.
                    if (actionBar != null) {
                        actionBar.bringToFront();
                    }
                }
                if (browserView != null) {
                    browserView.loadUrl(url);
                }
            } else if (browserView != null) {
                // With an empty URL the error view shows only if browserView was set by other
                // code, since this branch never creates it.
                browserView.showErrorView();
            }
        }
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, listener});
            return;
        }
        backPressedListener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, String> getExtras() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Map<String, String>) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        // Returns null when not dispatched.
        Map<String, String> extras = null;
        return extras;
    }

    /**
     * Implemented by the host; the close item's lambda in the constructor ignores the returned
     * boolean.
     */
    public interface OnBackPressedListener {
        /** The page asks its host to go back; true when the host handled it. */
        boolean onBackPressed();
    }
}
