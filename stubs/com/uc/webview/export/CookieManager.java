/*
 * Stand-in for the web engine SDK's CookieManager (com.uc.webview.export), which no public
 * registry serves. It forwards to android.webkit.CookieManager.
 */
package com.uc.webview.export;

import android.webkit.ValueCallback;

public class CookieManager {
    private static CookieManager sInstance;

    public static synchronized CookieManager getInstance() {
        if (sInstance == null) {
            sInstance = new CookieManager();
        }
        return sInstance;
    }

    private android.webkit.CookieManager host() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setAcceptCookie(boolean accept) {
        host().setAcceptCookie(accept);
    }

    public boolean acceptCookie() {
        return host().acceptCookie();
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        if (webView != null && webView.hostWebView() != null) {
            host().setAcceptThirdPartyCookies(webView.hostWebView(), accept);
        }
    }

    public void setCookie(String url, String value) {
        host().setCookie(url, value);
    }

    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        host().setCookie(url, value, callback);
    }

    public String getCookie(String url) {
        return host().getCookie(url);
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        host().removeSessionCookies(callback);
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        host().removeAllCookies(callback);
    }

    public void removeSessionCookie() {
        host().removeSessionCookies(null);
    }

    public void removeAllCookie() {
        host().removeAllCookies(null);
    }

    public boolean hasCookies() {
        return host().hasCookies();
    }

    public void flush() {
        host().flush();
    }
}
