/*
 * Defers work until the wrapper's underlying web view exists. CertificatePurchaseWindow hands it a
 * runnable that applies soft input settings, and registers it only when getBrowserWebView was
 * still null at construction. The runnable is run from onWebViewCreated.
 */
package com.alrivik.feature.study.main.certificate.dialog;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

public class WebViewCreateListener implements WebViewWrapper.WebViewLifecycleListener {
    private static transient ISurgeon $surgeonFlag;
    final Runnable callback;
    final CertificatePurchaseWindow window;

    WebViewCreateListener(CertificatePurchaseWindow window, Runnable callback) {
        this.window = window;
        this.callback = callback;
    }

    @Override
    public void onWebViewImplCreated(WebViewImpl webViewImpl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, webViewImpl});
        }
    }

    @Override
    public void onWebViewCreated(WebViewWrapper wrapper) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, wrapper});
            return;
        }

        // Runs the window's soft input setup now that the browser web view exists.
        callback.run();
    }
}
