package com.alrivik.feature.airship.widget.webview.features;

import com.alrivik.feature.airship.widget.webview.AirShipWebViewHost;
import com.alrivik.feature.webwindow.injection.JsInjector;

/**
 * The script injection of an airship web view: owns the injector the presenter runs the page's
 * scripts (and T0 scripts) through.
 */
public class InjectFeature {
    private final AirShipWebViewHost host;
    private final JsInjector jsInjector = new JsInjector();

    public InjectFeature(AirShipWebViewHost host) {
        this.host = host;
    }

    public JsInjector getJsInjector() {
        return jsInjector;
    }
}
