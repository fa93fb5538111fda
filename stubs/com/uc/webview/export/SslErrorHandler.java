/*
 * Stand-in for the web engine SDK's SslErrorHandler (com.uc.webview.export), which no public
 * registry serves. It mirrors android.webkit.SslErrorHandler: proceed with or cancel a load
 * that hit an SSL error.
 */
package com.uc.webview.export;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler mHost;

    public SslErrorHandler() {
        this(null);
    }

    public SslErrorHandler(android.webkit.SslErrorHandler host) {
        mHost = host;
    }

    public void proceed() {
        if (mHost != null) {
            mHost.proceed();
        }
    }

    public void cancel() {
        if (mHost != null) {
            mHost.cancel();
        }
    }
}
