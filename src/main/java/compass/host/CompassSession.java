/*
 * Manages one Compass page: a container created in open and a web view created lazily in
 * getOrCreateWebView. Both are joined by bindWebView and torn down together by destroy. Calls need
 * order: open must succeed before setUrl, clearData, handleBackEvent or bindWebView do anything,
 * and getOrCreateWebView must run before setClient, getJsBridge or bindWebView take effect.
 * Settings such as forceUserSelect, canPrerender and the nezha plugin are read only when the web
 * view is first built, so they must be set before that call.
 */
package compass.host;

import android.content.Context;

import com.uc.compass.app.CompassContainer;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.export.module.message.ICompassJSBridge;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.webview.WebViewManager;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.compass.adapter.CompassWebViewFactory;
import com.alrivik.feature.compass.window.PelteZaHelper;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.startup.trace.ActivePromotionTrace;

import java.util.HashMap;

public class CompassSession {

    /**
     * Sent as "isForceUserSelect" when the web view is created; defaults to true.
     */
    private boolean forceUserSelect = true;
    /**
     * Passes the container's lifecycle events along once open has connected it.
     */
    private final PelteZaHelper lifecycleHelper = new PelteZaHelper(true);

    private ICompassWebView webView;
    private CompassContainer container;
    private boolean canPrerender;
    private com.uc.nezha.plugin.PluginConfig nezhaPlugin;

    /**
     * Returns false without creating anything unless the URL has an http scheme and Compass is
     * enabled either globally or for this URL. For example, a non-http URL is refused even when
     * Compass is globally enabled.
     */
    public boolean open(Context context, String url, boolean callPage, int pageType) {
        final boolean isHttpScheme = HttpUtil.isHttpScheme(url);
        if (!isHttpScheme || (!CompassController.getInstance().isGlobalEnabled() && !CompassController.getInstance().isEnabledForUrl(url))) {
            return false;
        }
        // Stamps the time at which this URL was handed to Compass.
        ActivePromotionTrace.setCompassSetUrlStamp(url, System.currentTimeMillis());
        // Prefers a container from the manager and builds one directly only when the manager
        // returns null.
        container = CompassContainerManager.getInstance().createContainer(context, url);
        if (container == null) {
            container = new CompassContainer(context, url);
        }
        // Turns off the container's own handling of the window back event, since back handling
        // goes through handleBackEvent instead.
        container.setDisableWindowBackEvent(true);
        // The helper must be given the lifecycle and window type before start, because isReady
        // checks that it has started.
        final WebCompass.ILifecycle lifecycle = container.getLifecycle();
        lifecycleHelper.setLifecycle(lifecycle);
        lifecycleHelper.setWindowType(pageType);
        lifecycleHelper.start();

        // When callPage is set, two lifecycle events are dispatched right away, always in this
        // order.
        if (callPage) {
            lifecycleHelper.dispatch((byte) 12);
            lifecycleHelper.dispatch((byte) 1);
        }
        return true;
    }

    /**
     * True only after a successful open and before destroy, since destroy clears the container.
     */
    public boolean isReady() {
        return container != null && lifecycleHelper.isStarted();
    }

    public void clearData() {
        if (container != null) {
            container.clearData();
        }
    }

    public CompassContainer getContainer() {
        return container;
    }

    public ICompassJSBridge getJsBridge() {
        return webView != null ? webView.getJSBridge() : null;
    }

    /**
     * Builds the web view only on the first call. Later calls return the cached view and ignore
     * every argument, including the listener.
     */
    public ICompassWebView getOrCreateWebView(Context context, String url, boolean call, int pageType, WebViewWrapper.WebViewLifecycleListener listener) {
        if (webView == null) {
            HashMap<String, Object> extArgs = new HashMap<>();
            extArgs.put("sync", call);
            extArgs.put("jsCallbackID", pageType);
            extArgs.put("onWebViewCreatedListener", listener);
            extArgs.put("isForceUserSelect", forceUserSelect);
            extArgs.put("config", nezhaPlugin);
            if (canPrerender) {
                // Prerender use is requested only when setCanPrerender(true) was called before
                // this point.
                extArgs.put("canUsePrerender", new Boolean(true));
            }
            if (CompassController.getInstance().isWebViewManagerEnabled()) {
                webView = WebViewManager.getInstance().get(context, url, null, extArgs);
                // When a prerendered view that already has a browser web view comes back from the
                // manager, the listener is called immediately with that browser view.
                if (canPrerender &&
                        webView.isPrerender() &&
                        ((CompassWebView) webView).getWebViewWrapper().getBrowserWebView() != null) {
                    listener.onWebViewCreated((WebViewImpl) ((CompassWebView) webView).getWebViewWrapper().getBrowserWebView());
                }
            } else {
                CompassWebViewFactory.getInstance();
                webView = new CompassWebView(context, extArgs);
            }
        }

        return webView;
    }

    public boolean isPrerender() {
        return webView != null && webView.isPrerender();
    }

    /**
     * Destroys the web view before the container and nulls both, so isReady turns false and later
     * calls on this object have no effect.
     */
    public void destroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (container != null) {
            container.destroy();
            container = null;
        }
    }

    /**
     * Does nothing before open or after destroy. For types 3 and 5 with a web view present, the
     * page first receives a 'window.back' CustomEvent through compass.dispatchEvent, guarded so
     * pages without window.compass do nothing. Every type is then passed to the lifecycle helper.
     */
    public void handleBackEvent(byte type) {
        if (container != null) {
            if (webView != null && (type == 3 || type == 5)) {
                webView.evaluateJavascript("window.compass && compass.dispatchEvent(new CustomEvent('window.back'));");
            }
            lifecycleHelper.dispatch(type);
        }
    }

    public void setForceUserSelect(boolean forceUserSelect) {
        this.forceUserSelect = forceUserSelect;
    }

    /**
     * Takes effect only if called before the web view is first created.
     */
    public void setCanPrerender(boolean canPrerender) {
        this.canPrerender = canPrerender;
    }

    /**
     * Has no effect until getOrCreateWebView has created the web view.
     */
    public void setClient(ICompassWebView.IClient client) {
        if (webView != null) {
            webView.setClient(client);
        }
    }

    public void setUrl(String url) {
        if (container != null) {
            container.setUrl(url);
        }
    }

    /**
     * Joins the two only when both exist, so it must follow both open and getOrCreateWebView.
     */
    public void bindWebView() {
        if (webView != null && container != null) {
            container.setWebView(webView);
        }
    }

    /**
     * Passed as the "config" argument when the web view is first created, so it must be set before
     * that call.
     */
    public void setNezhaPlugin(com.uc.nezha.plugin.PluginConfig nezhaPlugin) {
        this.nezhaPlugin = nezhaPlugin;
    }
}
