/*
 * JS API handler for three calls: supernatant.show opens a supernatant dialog, supernatant.pop
 * closes one, and opencms.popupcheck requests a popup check. checkAuth accepts every call, the
 * handler may run off the main thread, and the actual work goes out as message bus messages. show
 * replies asynchronously through sendResult after the current window is fetched, pop replies at
 * the end of execute, and popupcheck sends no reply. execute returns an empty string for every api
 * name.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.compass.window.SupernatantWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import jsapi.JsApiHandler;
import jsapi.JsApiCallback;
import messaging.MessageBus;
import supernatant.PopupCheck;
import supernatant.PopupCheckInfo;
import supernatant.SupernatantInfo;

import org.json.JSONObject;

public class SupernatantJsHandler implements JsApiHandler {

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }

    @Override
    public boolean checkAuth(String bizId, String apiName, String biztype) {
        return true;
    }

    @Override
    public String execute(String apiName, JSONObject param, int windowId, String callBackId, JsApiCallback callback) {
        // Only the pop branch sets this value. The final check sends it only when both it and the
        // callback are non-null, and the other branches reply on their own or not at all.
        JSApiResult jsApiResult = null;
        if (TextUtils.equals("supernatant.show", apiName)) {
            try {
                if (param == null) {
                    // A missing param object or an empty url answers with success false and code
                    // -1000, with no url field.
                    sendResult(callback, false, "-1000", "参数错误", "");
                } else {
                    String url = param.optString("url");
                    if (TextUtils.isEmpty(url)) {
                        sendResult(callback, false, "-1000", "参数错误", "");
                    } else {
                        // style is optional: show_loading and show_timing each default to 0 when
                        // style or the key is absent.
                        JSONObject style = param.optJSONObject("style");
                        int showLoading = 0;
                        if (style != null) {
                            showLoading = style.optInt("show_loading", 0);
                        }
                        int showTiming = 0;
                        if (style != null) {
                            showTiming = style.optInt("show_timing", 0);
                        }
                        // The info object is built before the window lookup and captured by the
                        // lambda, which runs when the bus delivers the current window.
                        SupernatantInfo supernatantInfo = new SupernatantInfo();
                        supernatantInfo.setShowLoading(showLoading);
                        supernatantInfo.setShowTiming(showTiming);
                        supernatantInfo.setUrl(url);
                        supernatantInfo.setWindowId(windowId);
                        // The dialog is only opened when the current window is not already a supernatant window
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) absWindow -> openSupernatant(this, callback, supernatantInfo, url, absWindow));
                    }
                }
            } catch (Throwable e) {}
        } else if (TextUtils.equals("supernatant.pop", apiName)) {
            // pop needs only a non-null param and reads none of its fields. Null gives
            // INVALID_PARAM; otherwise the close message is sent and OK is returned.
            if (param == null) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "参数错误");
            } else {
                MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_POP_SUPERNATANT_DIALOG);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
            }
        } else if (TextUtils.equals("opencms.popupcheck", apiName)) {
            // With a null param the check still runs, with an empty biz id and page, but no dialog
            // message is posted.
            if (param == null) {
                PopupCheck.onCheck("", "");
            } else {
                String bizid = param.optString("biz_id");
                String page = param.optString("page");
                PopupCheck.onCheck(bizid, page);
                JSONObject extraObj = param.optJSONObject("extra");
                // A missing extra becomes a new object. window_id is added either way, so the
                // calling window id travels with the check request.
                if (extraObj == null) {
                    extraObj = new JSONObject();
                }
                try {
                    extraObj.put("window_id", windowId);
                } catch (Throwable ignore) {}
                PopupCheckInfo popupCheckInfo = new PopupCheckInfo();
                popupCheckInfo.setBizId(bizid);
                popupCheckInfo.setPage(page);
                popupCheckInfo.setExtra(extraObj);
                MessageBus.getInstance().sendMessage(MessageDef.MSG_POPUP_CHECK_SUPERNATANT_DIALOG, 0, 0, popupCheckInfo);
            }
        }
        if (callback != null && jsApiResult != null) {
            callback.onResult(jsApiResult);
        }
        return "";
    }

    /**
     * Runs when the bus returns the current window. If it is already a SupernatantWindow, the
     * caller gets success false, code -1001 and the url. Otherwise success true is reported before
     * the show message is posted.
     */
    public static void openSupernatant(SupernatantJsHandler handler, JsApiCallback callback, SupernatantInfo supernatantInfo, String url, AbsWindow absWindow) {
        if (absWindow instanceof SupernatantWindow) {
            handler.sendResult(callback, false, "-1001", "弹窗已存在", url);
        } else {
            handler.sendResult(callback, true, "", "打开成功", "");
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_SUPERNATANT_DIALOG, 0, 0, supernatantInfo);
        }
    }

    /**
     * Builds {"success": ...} and adds code, msg and url only when each is non-empty; without a
     * callback it does nothing. For example, the opened case yields success true and msg only.
     */
    private void sendResult(JsApiCallback callback, boolean success, String code, String msg, String url) {
        if (callback == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("success", success);
            if (!TextUtils.isEmpty(code)) {
                jsonObject.put("code", code);
            }
            if (!TextUtils.isEmpty(msg)) {
                jsonObject.put("msg", msg);
            }
            if (!TextUtils.isEmpty(url)) {
                jsonObject.put("url", url);
            }
        } catch (Throwable e) {
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject));
    }
}
