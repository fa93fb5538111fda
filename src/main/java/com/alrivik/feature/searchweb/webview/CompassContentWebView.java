/*
 * Supplies a ContentWebView whose actual web view comes from a CompassSession. createWebView
 * builds the session and wires the parent's listeners onto the WebViewWrapper it returns.
 * loadUrlWithParams and onPageInfoChanged hand each url to the session before the parent handles
 * it: the first call opens a container, and later calls reuse it. Window state changes are stored
 * for the attach check and forwarded to the session, and onDestroy clears and destroys it.
 */
package com.alrivik.feature.searchweb.webview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.nezha.plugin.PluginList;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.video.web.WebMediaPlayer;
import com.alrivik.feature.video.web.WebPlayerManager;
import com.alrivik.feature.webwindow.nezha.plugin.VideoPlayerPlugin;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.main.NezhaPlugins;

import compass.host.CompassSession;
import webextension.WebViewExtension;
import webclient.CompassWebClient;
import webview.WebViewEventListener;

import java.util.Map;

public class CompassContentWebView extends ContentWebView {
    private @Nullable ICompassWebView compassWebView;
    /**
     * Holds the value from the last onWindowStateChange; it is 0 until the first change, so
     * isWindowAttach is false before then.
     */
    private byte windowState;

    private @Nullable WebViewEventListener eventListener;

    private @Nullable WebMediaPlayer.PlayerParams mediaPlayerInfoProvider;

    /**
     * Stays null until createWebView runs.
     */
    private CompassSession compassBridge;

    public CompassContentWebView(@NonNull Context context) {
        super(context);
    }

    /**
     * With no container yet, clears any prefetched data for the url and opens the session with the
     * current attach state and this view's id. Otherwise it clears the old data, rebinds the web
     * view and only swaps the url. Both paths bind the web view.
     */
    private void loadCompassPage(@NonNull String url) {
        if (compassBridge != null && compassBridge.getContainer() == null) {
            CompassContainerManager.getInstance().clearContainerDataPrefetch(url);
            compassBridge.open(getContext(), url, isWindowAttach(), getID());
            compassBridge.bindWebView();
        } else if (compassBridge.getContainer() != null) {
            compassBridge.clearData();
            compassBridge.bindWebView();
            compassBridge.setUrl(url);
        }
    }

    // window states 1, 2 and 7 count as attached
    private boolean isWindowAttach() {
        return windowState == 2 ||
                windowState == 1 ||
                windowState == 7;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (compassBridge != null) {
            compassBridge.clearData();
            compassBridge.destroy();
        }
    }

    @Override
    public void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        this.windowState = windowState;
        if (compassBridge != null) {
            compassBridge.handleBackEvent(windowState);
        }
    }

    @Override
    public void createWebView(boolean isPrivate) {
        WebViewWrapper.WebViewLifecycleListener webViewLifecycleListener = new WebViewWrapper.WebViewLifecycleListener() {
            @Override
            public void onWebViewImplReady(WebViewImpl webview) {
                if (mediaPlayerInfoProvider != null) {
                    boolean autoPlayEnable = "1".equals(CMSService.getInstance().getParamConfig("cms_enable_webview_autoplay", "0"));
                    webview.getSettings().setMediaPlaybackRequiresUserGesture(!autoPlayEnable);
                    WebMediaPlayer.PlayerParams params = mediaPlayerInfoProvider;
                    VideoPlayerPlugin plugin = WebPlayerManager.getVideoPlayerPlugin(webview);
                    if (plugin != null) {
                        plugin.setPlayer(params);
                    }
                }
            }
            @Override
            public void onWrapperReady(WebViewWrapper webview) {
            }
        };

        compassBridge = new CompassSession();
        compassBridge.setCanPrerender(true);
        compassBridge.setForceUserSelect(isPrivate);
        // A plugin list is set on the session only when a listener exists and reports custom stats
        // enabled.
        if (eventListener != null && eventListener.isCustomStatEnabled()) {
            PluginList nzPlugins = NezhaPlugins.createDefaultPlugins();
            nzPlugins.addPlugin(WebViewExtension.class);
            compassBridge.setNezhaPlugin(nzPlugins);
        }
        compassWebView = compassBridge.getOrCreateWebView(getContext(),
                "", true, getID(), webViewLifecycleListener);
        CompassWebClient webClient = new CompassWebClient(eventListener);
        compassBridge.setClient(webClient);
        // webView, presenter, webViewCallback, webCallback and backForwardListListener are fields
        // of the parent class. From this point they refer to the Compass-provided wrapper.
        webView = (WebViewWrapper) compassWebView.getView();
        addPreReadPlugin();
        webView.setWebViewCallback(webViewCallback);
        if (presenter.getTextSelectionClient() != null) {
            webView.setTextSelectionClient(presenter.getTextSelectionClient());
        }
        // The setting object may be absent, so the feature flag is turned off only when it exists.
        if(webView.getWebViewSetting()!=null) {
            webView.getWebViewSetting().setFeatureEnabled(false);
        }
        if (presenter.getDownloadListener() != null) {
            webView.setDownloadListener(presenter.getDownloadListener());
        }
        if (presenter.getPictureViewListener() != null) {
            webView.setPictureViewListener(presenter.getPictureViewListener());
        }
        webView.setLongClickListener(this);
        webView.setIBackForwardListListener(backForwardListListener);
        webCallback.attachView(webView);
        // The wrapper is attached full-size only after all listeners are wired.
        addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void loadUrl(String url) {
        // Unlike loadUrlWithParams, this path does not route the url through the Compass session.
        super.loadUrl(url);
    }

    public void setContractCompass(@Nullable WebViewEventListener eventListener) {
        // Only stored; it takes effect only if set before createWebView.
        this.eventListener = eventListener;
    }

    public void setMediaPlayerInfoProvider(@Nullable WebMediaPlayer.PlayerParams mediaPlayerInfoProvider) {
        // Read when the session reports the web view implementation is ready, not at the time it
        // is set.
        this.mediaPlayerInfoProvider = mediaPlayerInfoProvider;
    }

    @Override
    public void loadUrlWithParams(String url, Map<String, String> headers) {
        // The session is prepared for the url before the parent loads it with the headers.
        loadCompassPage(url);
        super.loadUrlWithParams(url, headers);
    }

    @Override
    public void onPageInfoChanged(String url) {
        loadCompassPage(url);
        super.onPageInfoChanged(url);
    }
}
