/*
 * Turns the navigation widget list into the page's reply: an array of item objects plus
 * "full_in_homepage", "hasfolder" and "has_ai_widget" flags. Folders, type-5 widgets and types 1,
 * 4 and 6 are left out of the items; folders and type 5 only set their flags. Top-level items are
 * counted against a home-page limit of 9, or 8 when a type-5 widget exists.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.navigation.view.WidgetInfo;

import java.net.URLEncoder;
import java.util.List;

import jsapi.JsApiCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web JS API get all widget callback
 */
public final class WidgetListCallback implements ValueCallback<List<WidgetInfo>> {

    private final JsApiCallback callback;

    public WidgetListCallback(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(List<WidgetInfo> widgetInfoList) {
        // Without a callback nothing is built or sent.
        if (callback != null) {
            try {
                JSONObject result = new JSONObject();
                JSONArray items = new JSONArray();
                boolean showTips = false;
                boolean showfolder = false;
                boolean hasAiWidget = false;
                int count = 0;
                // A null list gives an empty items array and every flag "0".
                if (widgetInfoList != null) {
                    for (WidgetInfo widgetInfo : widgetInfoList) {
                        // Folders are not reported as items; they only set the folder flag used by
                        // the fullness check.
                        if (widgetInfo.isFolder()) {
                            showfolder = true;
                            continue;
                        }
                        // Type 5 is excluded from both items and count, but it lowers the limit
                        // below.
                        if (widgetInfo.getType() == 5) {
                            hasAiWidget = true;
                            continue;
                        }
                        // widgets of types 1, 4 and 6 are not reported
                        if (widgetInfo.getType() == 1
                                || widgetInfo.getType() == 4
                                || widgetInfo.getType() == 6) {
                            continue;
                        }
                        // A nonzero parent id means the widget sits inside a folder. Such widgets
                        // are still listed but are not counted toward the home-page limit.
                        boolean inFolder = widgetInfo.getParentWidgetId() != 0L;
                        if (!inFolder) {
                            count++;
                        }
                        JSONObject item = new JSONObject();
                        item.put("title", widgetInfo.getTitle());
                        String url = widgetInfo.getUrl() != null ? widgetInfo.getUrl() : "";
                        // A null URL becomes "" before encoding, and the value is form-encoded, so
                        // "a/b c" becomes "a%2Fb+c".
                        item.put("url", URLEncoder.encode(url));
                        item.put("custom_title", widgetInfo.getDisplayTitle());
                        item.put("infolder", inFolder ? "1" : "0");
                        item.put("biz_id", widgetInfo.getBizId());
                        // Source 11 is reported as add_type "0"; every other source is "1".
                        item.put("add_type", widgetInfo.getSource() == 11 ? "0" : "1");
                        item.put("edit_flag", widgetInfo.getHasEdited() ? "1" : "0");
                        item.put("click_flag", widgetInfo.getHasClicked() ? "1" : "0");
                        item.put("show_days", "" + widgetInfo.getShowDays());
                        // A last-click time of 0 means never clicked, so the add time is reported
                        // instead.
                        item.put("click_timestamp", widgetInfo.getLastClickedTime() == 0L ? widgetInfo.getAddTime() : widgetInfo.getLastClickedTime());
                        items.put(item);
                    }
                }

                result.put("items", items);
                // top-level widget limit: 9, or 8 when an AI widget is present
                int cnt = hasAiWidget ? 8 : 9;
                // With no type-5 widget the limit is 9: ten top-level items mark the page full,
                // nine mark it full only when a folder exists, and eight never do. With a type-5
                // widget every threshold drops by one.
                if ((count > cnt) || (count == cnt && showfolder)) {
                    showTips = true;
                }
                result.put("full_in_homepage", showTips ? "1" : "0");
                result.put("hasfolder", showfolder ? "1" : "0");
                result.put("has_ai_widget", hasAiWidget ? "1" : "0");
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            } catch (Exception e) {
                // Any failure while building the reply is sent as UNKNOWN_ERROR with errCode "-1"
                // and the exception message.
                JSONObject errorMap = new JSONObject();
                try {
                    errorMap.put("errCode", "-1");
                    errorMap.put("errMsg", e.getMessage());
                } catch (JSONException jsonException) {
                    //nothing to do
                }
                callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, errorMap));
            }
        }
    }
}
