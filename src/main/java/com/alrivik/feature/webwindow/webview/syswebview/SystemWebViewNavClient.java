/*
 * Handles navigation in the system web window. After each page load it replaces the page's
 * history.back with a jump to a marker path, then catches that marker to step the web view back or
 * close the window when no history is left. Links to hosts off the whitelist are sent to the app's
 * main loader over the message bus instead of opening here.
 */
package com.alrivik.feature.webwindow.webview.syswebview;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

class SystemWebViewNavClient extends WebViewClient {
    final SystemWebWindow window;

    SystemWebViewNavClient(SystemWebWindow window) {
        this.window = window;
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        // The index given to history.back is only appended after the marker and never read, so any
        // call steps back one page.
        String nonPreloadJS = "javascript:(function(){" +
                "window.history.back= function(index){" +
                "window.location.href='/CONSTANTS_GO_BACK#'+index;" +
                "}})()";
        webView.loadUrl(nonPreloadJS);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return super.shouldOverrideUrlLoading(webView, request);
        }
        String url = request.getUrl().toString();
        if (url.contains("/CONSTANTS_GO_BACK#") && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // With no history left and a window manager present, the marker closes the whole window;
        // without a manager it falls through to the whitelist check below.
        if (!webView.canGoBack() && url.contains("/CONSTANTS_GO_BACK#") && SystemWebWindow.getWindowCallback(window) != null) {
            SystemWebWindow.getWindowCallback(window).popWindow(true);
            return true;
        }

        if (!WhiteListConfig.WhiteListConfigHolder.instance.isWhiteListed(url)) {
            WebWindowParams windowParams = new WebWindowParams();
            windowParams.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
            windowParams.pageType = 1;
            windowParams.tabId = url;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, windowParams);
            return true;
        }

        return super.shouldOverrideUrlLoading(webView, request);
    }

}
