/*
 * Takes the navigation controller's widget list and answers the page with a JSON array, one object
 * per widget in list order. A null list answers an empty array, and the status is OK whenever an
 * answer is sent.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * navigation.getNavigation: answers the page with the home navigation's items, each as
 * {"title", "url", "icon", "biz_id"}.
 */
public final class NavigationListCallback implements ValueCallback<List<WidgetInfo>> {
    public final jsapi.JsApiCallback callback;

    public NavigationListCallback(jsapi.JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(List<WidgetInfo> widgets) {
        if (callback == null) {
            return;
        }
        // A null or empty widget list leaves this array empty, and it is still sent.
        JSONArray list = new JSONArray();
        try {
            if (widgets != null) {
                for (WidgetInfo widget : widgets) {
                    JSONObject item = new JSONObject();
                    // Keys come from WidgetInfo's getters: icon from getIconUrl and biz_id from
                    // getBizId. JSONObject.put leaves out a key whose value is null.
                    item.put("title", widget.getTitle());
                    item.put("url", widget.getUrl());
                    item.put("icon", widget.getIconUrl());
                    item.put("biz_id", widget.getBizId());
                    list.put(item);
                }
            }
        } catch (JSONException e) {
        }
        // The JSONArray itself is the result's data.
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, list));
    }
}
