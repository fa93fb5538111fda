/*
 * Builds and holds the web view for a universal result page and reports whether a page load
 * finished without error. For a Compass URL the constructor creates a CompassContainer, whose
 * Compass web view may supply the WebViewWrapper. Any case still without a wrapper builds a plain
 * one from an AnimationEndListener configuration, using the default plugins minus QKThemePlugin.
 * Either wrapper then gets a white background, a ResultWebViewClient callback and disabled
 * settings. PageWebViewClient tracks load errors between page start and finish and reports the
 * outcome to the holder's PageLoadListener. Each method hands off to surgeon$dispatch when
 * InstrumentAPI.support accepts $surgeonFlag for its key; the constructor then builds nothing.
 */
package com.alrivik.feature.study.main.universal.result.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.compass.app.CompassContainer;
import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.webview.WebViewManager;
import com.uc.nezha.plugin.PluginList;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.webview.AnimationEndListener;
import com.alrivik.main.NezhaPlugins;
import com.alrivik.popwebview.PopWebViewLayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import appcontext.AppContextHolder;

import cms.CmsConfig;

import webcache.BrivanixCacheInterceptor;

import app.bandwidth2.LocalResourceHandler;

public class UniversalWebViewHolder {

    private static transient ISurgeon $surgeonFlag;
    /**
     * Set to this holder's hashCode in the constructor and passed to whichever route builds the
     * web view.
     */
    private int jsCallbackId;

    /**
     * Read by PageWebViewClient.onPageFinished; while it is null, load results are dropped.
     */
    private PageLoadListener listener;
    private Context context;
    private WebViewWrapper webViewWrapper;
    private ICompassWebView compassWebView;
    private CompassContainer compassContainer;

    /**
     * Weak, so the holder does not keep the layer alive; null until setPopWebViewLayer is called.
     */
    private WeakReference<PopWebViewLayer> popLayerRef;

    public interface PageLoadListener {
        public void onLoadResult(boolean success);
    }

    public void destroy() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            iSurgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        // Nulling the wrapper makes a second destroy a no-op, and getWebViewWrapper returns null
        // afterwards.
        if (webViewWrapper != null) {
            webViewWrapper.destroy();
            webViewWrapper = null;
        }
    }

    public class PageWebViewClient extends WebViewClient {

        private static transient ISurgeon $surgeonFlag;
        /**
         * True once a resource error arrives for the current page and reset on each page start. So
         * start, error, finish reports false, and the next start clears it.
         */
        private boolean hasError;

        PageWebViewClient(com.alrivik.feature.webwindow.webview.WebViewPageListener listener) {
        }

        @Override // com.uc.webview.export.WebViewClient
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "1")) {
                iSurgeon.surgeon$dispatch("1", new Object[]{this, view, url, favicon});
                return;
            }
            super.onPageStarted(view, url, favicon);
            this.hasError = false;
        }

        @Override // com.uc.webview.export.WebViewClient
        public void onPageFinished(WebView view, String url) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "3")) {
                iSurgeon.surgeon$dispatch("3", new Object[]{this, view, url});
                return;
            }
            if (UniversalWebViewHolder.this.listener != null) {
                // Reports the inverse of hasError: true when no error was recorded since the last
                // onPageStarted.
                UniversalWebViewHolder.this.listener.onLoadResult(this.hasError ? false : true);
            }
        }

        @Override // com.uc.webview.export.WebViewClient
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "4")) {
                return ((Boolean) iSurgeon.surgeon$dispatch("4", new Object[]{this, view, detail})).booleanValue();
            }
            return view != null;
        }

        @Override // com.uc.webview.export.WebViewClient
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "7")) {
                iSurgeon.surgeon$dispatch("7", new Object[]{this, view, Integer.valueOf(errorCode), description, failingUrl});
            }
        }

        @Override // com.uc.webview.export.WebViewClient
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "2")) {
                iSurgeon.surgeon$dispatch("2", new Object[]{this, view, request, error});
                return;
            }
            super.onReceivedError(view, request, error);
            // Only this overload sets hasError, after the superclass call; the int-code overload
            // above leaves it untouched.
            this.hasError = true;
        }

        @Override // com.uc.webview.export.WebViewClient
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "6")) {
                return (WebResourceResponse) iSurgeon.surgeon$dispatch("6", new Object[]{this, view, request});
            }
            // The local handler answers first, and null from it means it did not handle the
            // request. The cache interceptor is then asked, and its result is returned as is, null
            // included, so a null lets the web view load the request itself.
            WebResourceResponse response = LocalResourceHandler.handleRequest(request);
            if (response == null) {
                return BrivanixCacheInterceptor.interceptRequest(request);
            }
            return response;
        }

        @Override // com.uc.webview.export.WebViewClient
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "5")) {
                iSurgeon.surgeon$dispatch("5", new Object[]{this, view, handler, error});
            } else if (handler != null) {
                // Cancelling stops the load instead of proceeding past the certificate error; a
                // null handler is ignored.
                handler.cancel();
            }
        }
    }

    public UniversalWebViewHolder(final Context context, String url) {
        this.context = context;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, url});
        } else if (this.webViewWrapper == null) {
            this.jsCallbackId = hashCode();
            PluginList nezhaPlugins = NezhaPlugins.createDefaultPlugins();
            ((ArrayList) nezhaPlugins.getPluginClasses()).remove(QKThemePlugin.class);
            // Read once and used by both routes, as the "sync" extra and as the wrapper's sync
            // flag; false when the CMS key is absent.
            boolean enableSyncWeb = CmsConfig.getBoolean("cms_universal_enable_sync_web", false);
            // A null URL always takes the plain route.
            if (url != null && CompassController.getInstance().isCompassUrl(url)) {
                this.compassContainer = CompassContainerManager.getInstance().createContainer(AppContextHolder.getContext(), url);
                // The manager may return null, in which case a container is built directly for the
                // same URL.
                if (this.compassContainer == null) {
                    this.compassContainer = new CompassContainer(AppContextHolder.getContext(), url);
                }
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("sync", Boolean.valueOf(enableSyncWeb));
                extra.put("jsCallbackID", Integer.valueOf(this.jsCallbackId));
                // These extras reach WebViewManager.get with the app context from
                // AppContextHolder, not the context passed in.
                extra.put("canUsePrerender", true);
                this.compassWebView = WebViewManager.getInstance().get(AppContextHolder.getContext(), url, null, extra);
                this.compassContainer.setWebView(this.compassWebView);
                if (this.compassWebView instanceof CompassWebView) {
                    this.webViewWrapper = ((CompassWebView) this.compassWebView).getWebViewWrapper();
                }
            }
            // A Compass web view that is not the adapter type yields no wrapper, so the plain one
            // is built instead.
            if (this.webViewWrapper == null) {
                AnimationEndListener wider = new AnimationEndListener();
                wider.setContext(context);
                wider.setSync(enableSyncWeb);
                wider.setJsCallbackId(this.jsCallbackId);
                wider.setPluginList(nezhaPlugins);
                this.webViewWrapper = new WebViewWrapper(wider);
            }
            // From here on, the wrapper from either route gets the same setup.
            this.webViewWrapper.setForceWhiteBackground(true);
            WebViewWrapper wrapper = this.webViewWrapper;
            // The callback is given both this holder and the wrapper it is installed on.
            wrapper.setWebViewCallback(new ResultWebViewClient(this, wrapper));
            // The setting object can be absent, so it is checked before being disabled.
            if (this.webViewWrapper.getWebViewSetting() != null) {
                this.webViewWrapper.getWebViewSetting().setEnabled(false);
            }
        }
    }

    public WebViewWrapper getWebViewWrapper() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (WebViewWrapper) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Null after destroy, and null if the constructor was dispatched.
        return this.webViewWrapper;
    }

    public void setListener(PageLoadListener listener) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this, listener});
        } else {
            this.listener = listener;
        }
    }

    public void setPopWebViewLayer(PopWebViewLayer popWebViewLayer) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, popWebViewLayer});
        } else {
            // A new reference replaces any earlier one; passing null stores a reference to
            // nothing.
            this.popLayerRef = new WeakReference<>(popWebViewLayer);
        }
    }

    /** The popLayerRef of universalWebViewHolder; for the helper classes that work on it. */
    static WeakReference<PopWebViewLayer> getPopLayerRef(UniversalWebViewHolder owner) {
        // Null until setPopWebViewLayer has been called. Callers must also check get(), since the
        // layer may have been collected.
        return owner.popLayerRef;
    }
}
