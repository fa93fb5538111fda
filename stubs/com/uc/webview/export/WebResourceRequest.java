/*
 * Stand-in for the web engine SDK's WebResourceRequest (com.uc.webview.export), which no public
 * registry serves. It mirrors android.webkit.WebResourceRequest, the request the engine hands to a
 * WebViewClient.
 */
package com.uc.webview.export;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    boolean isRedirect();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
