package com.alrivik.feature.webwindow.webview;

import android.content.Context;

import com.uc.nezha.plugin.PluginCollection;

/** Creates {@link WebViewWrapper}s for features. */
public final class WebViewWrapperFactory {

    private WebViewWrapperFactory() {
    }

    /** A wrapper on that context; sync builds the engine view at once, jsCallbackId names it to pages. */
    public static WebViewWrapper create(Context context, boolean sync, int jsCallbackId) {
        return create(context, sync, jsCallbackId, null);
    }

    /** The same with the plugins of the wrapper's container. */
    public static WebViewWrapper create(Context context, boolean sync, int jsCallbackId, PluginCollection plugins) {
        WebViewParams params = new WebViewParams();
        params.setContext(context);
        params.setSync(sync);
        params.setJsCallbackId(jsCallbackId);
        params.setPlugins(plugins);
        return new WebViewWrapper(params);
    }
}
