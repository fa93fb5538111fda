/*
 * A web client for the podcast page whose event callback ignores every event.
 */
package com.alrivik.feature.readingcenter.podcast;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;

public class PodcastWebClient extends UCClient {

    @Override
    public void onWebViewEvent(WebView webView, int i, Object o) {
    }


}
