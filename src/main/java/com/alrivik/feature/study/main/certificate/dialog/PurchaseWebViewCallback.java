/*
 * Supplies the purchase window's engine hooks, which the web view wrapper asks for through the
 * WebViewCallback contract. These are a UC client that reports load statistics, the window's
 * PurchaseWebViewClient, and script injection plus night mode on each page. It reaches the
 * window's private state only through the package accessors getStatExtraMap and getWebView.
 */
package com.alrivik.feature.study.main.certificate.dialog;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.injection.JsInjector;
import com.alrivik.feature.webwindow.webview.WebViewCallback;
import com.alrivik.feature.webwindow.webview.WebViewPageListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import webview.ui.NightModeUtils;
import webstat.WebLoadStat;

public class PurchaseWebViewCallback extends WebViewCallback {
    private static transient ISurgeon $surgeonFlag;
    final CertificatePurchaseWindow window;

    PurchaseWebViewCallback(CertificatePurchaseWindow window, WebViewWrapper webViewWrapper) {
        super(webViewWrapper);
        this.window = window;
    }

    @Override
    public UCClient createUCClient() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (UCClient) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // Each client gets its own WebLoadStat reporter, and every web view event is forwarded to
        // it after the default handling.
        return new UCClient() {
            private static transient ISurgeon $surgeonFlag;
            private final WebLoadStat reporter = new WebLoadStat("save_to_purchase_window");

            @Override
            public void onWebViewEvent(WebView webView, int i, Object obj) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, webView, Integer.valueOf(i), obj});
                    return;
                }

                super.onWebViewEvent(webView, i, obj);
                // For event code 14 the window's current extras (compass, prerender, pay_uuid) are
                // added to the reporter before the event is recorded.
                if (i == 14) {
                    reporter.addExtra(CertificatePurchaseWindow.getStatExtraMap(window));
                }
                reporter.onEvent(i, obj);
            }
        };
    }

    @Override
    public WebViewClient createWebViewClient(WebViewPageListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (WebViewClient) surgeon.surgeon$dispatch("2", new Object[]{this, listener});
        }

        // The client is an inner class of the window, so it is bound to this callback's window
        // instance.
        return window.new PurchaseWebViewClient();
    }

    @Override
    public void injectScripts(String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, url});
            return;
        }

        // Scripts are injected into the window's own wrapper rather than the one passed to the
        // super constructor, and night mode is then applied for the same URL.
        JsInjector injector = new JsInjector();
        injector.inject(null, CertificatePurchaseWindow.getWebView(window), url);
        NightModeUtils.applyNightMode(CertificatePurchaseWindow.getWebView(window), url);
    }
}
