/*
 * Stand-in for the web engine SDK's HttpAuthHandler (com.uc.webview.export), which no public
 * registry serves. It mirrors android.webkit.HttpAuthHandler: answer an HTTP auth request.
 */
package com.uc.webview.export;

public class HttpAuthHandler {
    private final android.webkit.HttpAuthHandler mHost;

    public HttpAuthHandler() {
        this(null);
    }

    public HttpAuthHandler(android.webkit.HttpAuthHandler host) {
        mHost = host;
    }

    public boolean useHttpAuthUsernamePassword() {
        return mHost != null && mHost.useHttpAuthUsernamePassword();
    }

    public void cancel() {
        if (mHost != null) {
            mHost.cancel();
        }
    }

    public void proceed(String username, String password) {
        if (mHost != null) {
            mHost.proceed(username, password);
        }
    }
}
