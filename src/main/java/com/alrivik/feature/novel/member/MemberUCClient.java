/*
 * Supplies a UCClient subclass for the member web view that passes every web view event straight
 * to the base UCClient without changes.
 */
package com.alrivik.feature.novel.member;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;

public class MemberUCClient extends UCClient {
    @Override
    public void onWebViewEvent(WebView webView, int event, Object obj) {
        super.onWebViewEvent(webView, event, obj);
    }
}
