/*
 * Builds a JSON array describing each web view held by WebViewManager and passes it to the
 * callback. URLs can optionally be shortened, and the list can be limited to attached views.
 */
package com.uc.compass.jsbridge.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.webview.WebViewManager;

import java.util.List;

public final class WebViewListTask implements Runnable {

    public final IDataCallback callback;
    public final JSONObject params;

    public WebViewListTask(JSONObject params, IDataCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JSONArray result = new JSONArray();
        // Both flags are false when params are null. "shortUrl" switches URLs to
        // CommonUtil.getPathUrl form, and "attach" keeps only attached views.
        boolean shortUrl = this.params != null && this.params.getBooleanValue("shortUrl");
        JSONObject paramJson = this.params;
        boolean attachedOnly = paramJson != null && paramJson.getBooleanValue("attach");
        List<ICompassWebView> webViewList = WebViewManager.getInstance().getWebViewList();
        if (webViewList != null) {
            for (ICompassWebView webView : webViewList) {
                if (webView != null) {
                    JSONObject item = new JSONObject();
                    // The id is the wrapper's hashCode turned into a string.
                    item.put("id", String.valueOf(webView.hashCode()));
                    if (webView.getWebView() != null) {
                        String url = webView.getWebView().getUrl();
                        // Null or empty URLs are kept as they are and never passed to getPathUrl.
                        if (shortUrl && !TextUtils.isEmpty(url)) {
                            url = CommonUtil.getPathUrl(url);
                        }
                        item.put("url", url);
                    }
                    if (webView.getWebView() != null) {
                        item.put("attach", Boolean.valueOf(webView.getWebView().isAttachedToWindow()));
                    }
                    // A wrapper without an underlying WebView has no "attach" key, which reads as
                    // false, so it is listed only when the attach filter is off. Example: with
                    // {"attach":true}, a detached view and a wrapper without a WebView are both
                    // skipped.
                    if (!attachedOnly || item.getBooleanValue("attach")) {
                        result.add(item);
                    }
                }
            }
        }
        // Success is reported even when the list is null or nothing matches, with an empty array
        // as payload.
        IDataCallback dataCallback = this.callback;
        if (dataCallback != null) {
            dataCallback.onSuccess(result);
        }
    }
}
