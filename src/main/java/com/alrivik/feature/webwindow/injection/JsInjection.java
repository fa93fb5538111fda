package com.alrivik.feature.webwindow.injection;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.uc.base.jssdk.JsApiManager;

import org.json.JSONObject;

/**
 * Runs the JS API calls that a page posts as messages. A message is the JSON
 * {"method": api name, "params": its params, "callback": a page function for the answer}; the
 * call goes to the page's js-sdk manager and the answer to the callback function and to the given
 * ValueCallback.
 */
public class JsInjection {

    /** Runs the call in data; callback (may be null) gets the answer, or null when there is none. */
    public void dispatchJs(ValueCallback<String> callback, WebViewWrapper webView, String data) {
        String answer = null;
        if (webView != null && !webView.isDestroyed() && !TextUtils.isEmpty(data)) {
            try {
                JSONObject message = new JSONObject(data);
                String method = message.optString("method");
                JsApiManager manager = webView.getJsApiManager();
                if (!TextUtils.isEmpty(method) && manager != null) {
                    JSONObject params = message.optJSONObject("params");
                    String paramText = params != null ? params.toString() : message.optString("params", null);
                    String function = message.optString("callback", null);
                    answer = manager.handleJsCommand(function, method, new String[]{paramText});
                    if (!TextUtils.isEmpty(function) && !TextUtils.isEmpty(answer)
                            && JsApiManager.isFunctionName(function)) {
                        webView.evaluateJavascript("window." + function + "&&window." + function + "(" + JSONObject.quote(answer) + ");", null);
                    }
                }
            } catch (Exception e) {
                answer = null;
            }
        }
        if (callback != null) {
            callback.onReceiveValue(answer);
        }
    }
}
