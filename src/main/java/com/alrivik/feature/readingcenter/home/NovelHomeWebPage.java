/*
 * Shows a home tab as a web page inside a vertical container: a HomeWebActionBar on top and a
 * browser view that loadUrl adds below it when first called. onStart loads the tab's page URL
 * once. The action bar's close item is routed to the back-pressed listener. Pause and resume are
 * forwarded to the action bar, and onDestroy tears the browser down so a later load builds a fresh
 * one.
 */
package com.alrivik.feature.readingcenter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.uc.nitro.weboffline.WebOfflineManager;
import com.alrivik.business.stat.PageShowTracker;
import com.alrivik.feature.readingcenter.novel.browser.NovelBrowserView;
import com.alrivik.startup.StartupPerfStat;
import com.alrivik.ui.resource.ResourceUtil;

import app.offline.H5OfflineBundle;

import app.camera.contract.StrUtil;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;

import java.util.Map;

import novel.tips.NovelUrlBuilder;

public class NovelHomeWebPage extends NovelHomeActionBarPage {
    protected HomeWebActionBar actionBar;
    protected NovelBrowserView browserView;
    /**
     * Set on the first onStart so that later onStart calls neither reload nor show the error view.
     */
    private boolean started;
    private LinearLayout container;
    private BackPressedListener onBackPressedListener;

    public NovelHomeWebPage(Context context) {
        super(context);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        addContentView(container);
        actionBar = new HomeWebActionBar(getContext());
        actionBar.setLeftImageView(ResourceUtil.getImageDrawable("novel_home_tab_personal_logo.webp", 480));
        actionBar.setLeftImageViewVisibility(View.VISIBLE);
        // The close item is turned into a back press. Nothing happens if no BackPressedListener
        // has been set.
        actionBar.setNovelHomeActionBarListener(new Refreshable() {
            @Override
            public void refresh() {
                if (onBackPressedListener != null) {
                    onBackPressedListener.onBackPressed();
                }
            }
        });
        // The bar takes the common title-bar height, with a top margin equal to the status-bar
        // height so it sits below the status bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimen(R.dimen.common_titlebar_height));
        layoutParams.topMargin = BarHeightUtils.getStatusBarHeight();
        container.addView(actionBar, layoutParams);
    }

    public void loadUrl(String url) {
        // The rewritten URL is used both for the offline-bundle lookup and for the load, so they
        // refer to the same address.
        final String realUrl = NovelUrlBuilder.buildNovelUrl(url, false);
        if (browserView == null) {
            browserView = new NovelBrowserView(getContext(), realUrl);
            //离线包是否存在
            H5OfflineBundle bundle = WebOfflineManager.getInstance().findBundle(realUrl);
            // The loading indicator is shown only when no offline bundle exists for the URL.
            browserView.setEnableShowLoading(bundle == null);
            browserView.setBrowserClient(new NovelHomeWebPage.WebEventClient());
            browserView.initView(false, false);
            // Added after the action bar, so MATCH_PARENT in the vertical container fills the
            // height left below the bar.
            container.addView(browserView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (browserView != null) {
            browserView.loadUrl(realUrl);
        }
    }

    @Override
    public Map<String, String> getExtras() {
        return null;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("13130941");
    }

    @Override
    public void onStart() {
        // If the tab info has a non-empty page URL, the method loads it and returns. Otherwise it
        // falls through to the error view.
        if (!started) {
            started = true;
            if (novelTabInfo != null) {
                String tabUrl = novelTabInfo.getPage();
                if (!TextUtils.isEmpty(tabUrl)) {
                    loadUrl(tabUrl);
                    return;
                }
            }
            // On a first start, browserView exists only if loadUrl was called earlier. If not, no
            // error view is shown.
            if (browserView != null) {
                browserView.showErrorView();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The view is destroyed, removed and nulled in that order, so a later loadUrl creates and
        // attaches a new browser view.
        if (browserView != null) {
            browserView.destroy();
            container.removeView(browserView);
            browserView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        actionBar.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.onResume();
        // The page show is tracked on every resume, not only the first.
        PageShowTracker.trackPageShow(this, false);
    }

    public void setOnBackPressedListener(BackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    /**
     * Only web view event code 7 is handled, by recording an H5 startup performance stat; all
     * other codes are ignored.
     */
    public static class WebEventClient extends UCClient {
        @Override
        public void onWebViewEvent(WebView webView, int what, Object extra) {
            if (7 == what) {
                StartupPerfStat.stat("Novel", StartupPerfStat.Type.H5, "QuarkChoice");
            }
        }
    }

    public interface BackPressedListener {
        void onBackPressed();
    }
}
