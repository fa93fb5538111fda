/*
 * Web plugin that keeps a list of finished page URLs and reacts to page and navigation events. The
 * list is created in onLoad, and each page-finish event appends to it. Starting the home page
 * "ext:lp:home" clears the list and calls g() on the container's UserAgentPlugin when both exist.
 * Back and forward navigation reset the loading flag, the error flag and the error state through
 * private helpers, in that order.
 */
package com.alrivik.feature.webwindow.netcheck;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.nezha.plugin.useragent.UserAgentPlugin;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

import urlcheck.StringCrypto;
import container.WebContainer;
import webevent.BackClickListener;
import webevent.PageLoadEvents;

import java.util.ArrayList;
import java.util.List;

public class NetworkCheckPlugin extends AbstractWebPlugin {

    /**
     * Stays null until onLoad, so URLs from page events before loading are not recorded.
     */
    private List<String> pageUrls;

    private PageLoadEvents.PageLoadListener pageLoadListener = new PageLoadEvents.PageLoadListener() {
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request,
                      WebResourceError error) {
            // Only a non-null error sets the loading flag.
            if (error == null) {
                return;
            }
            setLoadingFlag(true);

        }
    };


    private PageLoadEvents.PageLoadListener pageListener = new PageLoadEvents.PageLoadListener() {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            setLoadingFlag(false);
            int id = WebReloadHelper.DEFAULT_VALUE;
            // The home page is recognised by this exact URL string; any other URL skips the
            // clearing below.
            boolean isHomePage = "ext:lp:home".equals(url);
            if (isHomePage) {
                if (getPageUrls() != null) {
                    getPageUrls().clear();
                }
                // The container and its UserAgentPlugin may both be absent, so each is checked
                // before the call.
                WebContainer container = getWebContainer();
                if (container != null) {
                    UserAgentPlugin plugin =
                            container.getPlugin(UserAgentPlugin.class);
                    if (plugin != null) {
                        plugin.g();
                    }
                }

            }

            if (!isHomePage && !TextUtils.isEmpty(null)) {
                TextUtils.equals(url, null);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Just simply add the page url in the list.
            recordPageUrl(url);
        }
    };

    private BackClickListener.Listener navigationListener = new BackClickListener.Listener() {

        @Override
        public void onNavigate(String currentUrl) {
            // Search pages under one fixed prefix are excluded and leave the loading flag
            // unchanged.
            boolean isSearchPage = StringCrypto.isSearchPage(currentUrl);
            if (isSearchPage && !currentUrl
                    .startsWith("https://pages.example/apps/app-id/routes/route-id")) {
                setLoadingFlag(false);
            }
            int id = WebReloadHelper.DEFAULT_VALUE;

            String currentHomePageUrl = "ext:lp:home";
            if (currentHomePageUrl.equals(currentUrl)) {
            }
        }

        @Override
        public void onBack(String currentUrl, String oldUrl) {
            setLoadingFlag(false);
            setErrorFlag(false);
            clearErrorState();
        }

        @Override
        public void onForward(String currentUrl, String oldUrl) {
            setLoadingFlag(false);
            setErrorFlag(false);
            clearErrorState();
        }
    };

    private void setErrorFlag(boolean enable) {

    }

    private void setLoadingFlag(boolean enable) {

    }


    private List<String> getPageUrls() {
        return pageUrls;
    }


    private void recordPageUrl(String url) {
        // Guards events that arrive before onLoad; after onUnload the list is only cleared, not
        // nulled, so later events still append.
        if (pageUrls != null) {
            pageUrls.add(url);
        }
    }

    private void clearErrorState() {

    }

    @Override
    protected void onLoad() {
        pageUrls = new ArrayList<>();
        int id = WebReloadHelper.DEFAULT_VALUE;

    }


    @Override
    protected void onUnload() {
        if (pageUrls != null) {
            pageUrls.clear();
        }
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    public void onSettingChanged(String key) {

    }
}
