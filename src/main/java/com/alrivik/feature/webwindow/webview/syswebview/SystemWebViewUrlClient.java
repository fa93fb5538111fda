/*
 * Keeps the system web window on whitelisted hosts: a navigation to any other host is cancelled
 * here and sent as a LOAD_URL message so the app's own loader opens it.
 */
package com.alrivik.feature.webwindow.webview.syswebview;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

class SystemWebViewUrlClient extends WebViewClient {
    final SystemWebWindow window;

    SystemWebViewUrlClient(SystemWebWindow window) {
        this.window = window;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Null requests or URLs skip the check and get the default handling.
        if (request != null && request.getUrl() != null && !WhiteListConfig.WhiteListConfigHolder.instance.isWhiteListed(request.getUrl().toString())) {
            WebWindowParams windowParams = new WebWindowParams();
            windowParams.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
            windowParams.pageType = 1;
            windowParams.tabId = request.getUrl().toString();
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, windowParams);
            // Returning true stops this web view from loading the URL itself.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
