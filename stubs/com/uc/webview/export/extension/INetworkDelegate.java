/*
 * Stand-in for the web engine SDK's INetworkDelegate (com.uc.webview.export.extension), which no
 * public registry serves: told about the requests a page sends and the responses it receives.
 */
package com.uc.webview.export.extension;

import com.uc.webview.export.WebView;

import java.util.Map;

public interface INetworkDelegate {
    interface IRequestData {
        String getUrl();

        String getMethod();

        Map<String, String> getHeaders();
    }

    interface IResponseData {
        String getUrl();

        int getStatusCode();

        Map<String, String> getHeaders();

        Map<String, String> getExtraInfo();
    }

    void onBeforeSendRequest(WebView webView, IRequestData requestData);

    void onResponseReceived(WebView webView, IResponseData responseData);

    void onCompleted(WebView webView, String url, Map<String, String> extraInfo);

    void onError(WebView webView, String url, int errorCode, Map<String, String> extraInfo);
}
