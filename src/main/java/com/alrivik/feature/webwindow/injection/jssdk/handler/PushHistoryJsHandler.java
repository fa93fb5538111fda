/*
 * Handles 'push.addHistory' by adding the page's url and title to browsing history, after removing
 * the 'airship_biz' and 'page_show_type' query parameters from the url. The reply is OK whenever
 * both fields are non-empty, even in incognito mode, where nothing is recorded. Missing fields
 * give UNKNOWN_ERROR, and so does any exception, with the exception text.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.network.URLUtil;

import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;
import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import util.StringUtils2;
import privacy.ConfigManager2;

import org.json.JSONObject;

public class PushHistoryJsHandler implements JsApiHandler {
    @Override
    public boolean checkAuth(String s, String s1, String s2) {
        return true;
    }

    @Override
    public String execute(String s, JSONObject jsonObject, int i, String s1, JsApiCallback jsApiCallback) {
        JSApiResult jsApiResult = null;
        if ("push.addHistory".equals(s)) {
            // A null argument object throws inside the try, so it is reported as UNKNOWN_ERROR
            // with the exception text.
            try {
                String title = jsonObject.optString("title");
                String url = jsonObject.optString("url");
                if (StringUtils2.isNotEmpty(title) && StringUtils2.isNotEmpty(url)) {
                    url = URLUtil.removeParam(url, "airship_biz");
                    url = URLUtil.removeParam(url, "page_show_type");
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
                    if(!ConfigManager2.getInstance().isIncognitoMode()) {
                        //无痕浏览，不记录历史
                        HistoryDataManager.getInstance().addHistory(url, title);
                    }
                } else {
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
                }
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString());
            }
        }
        // Other API names leave jsApiResult null, so no reply is sent, and the return value is
        // always empty.
        if(jsApiCallback != null && jsApiResult != null) {
            jsApiCallback.onResult(jsApiResult);
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String s) {
        return false;
    }
}
