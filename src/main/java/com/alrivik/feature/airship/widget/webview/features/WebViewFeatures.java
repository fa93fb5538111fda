package com.alrivik.feature.airship.widget.webview.features;

import android.content.Context;

import com.alrivik.feature.airship.widget.webview.AirShipWebViewHost;

/**
 * The web view features of one airship web view (WebFeatureProvider.getWebViewFeatures), made for
 * its host. The tree calls none of its members, so it only keeps the context and the host.
 */
public class WebViewFeatures {
    private final Context context;
    private final AirShipWebViewHost host;

    public WebViewFeatures(Context context, AirShipWebViewHost host) {
        this.context = context;
        this.host = host;
    }
}
