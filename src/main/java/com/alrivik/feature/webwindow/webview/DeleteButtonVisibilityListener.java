package com.alrivik.feature.webwindow.webview;

import android.net.http.SslError;

/** The same error statistics as {@link WebViewErrorStats}, under the name some clients use. */
public final class DeleteButtonVisibilityListener {

    private DeleteButtonVisibilityListener() {
    }

    public static void statReceivedError(int errorCode, String description, String failingUrl) {
        WebViewErrorStats.statReceivedError(errorCode, description, failingUrl);
    }

    public static void statSslError(SslError error) {
        WebViewErrorStats.statSslError(error);
    }
}
