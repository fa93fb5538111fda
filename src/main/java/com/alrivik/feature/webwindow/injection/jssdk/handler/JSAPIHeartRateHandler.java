package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.heartrate.HeartRateDetectController;
import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.msg.MessageDef;

import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import messaging.MessageBus;

import org.json.JSONObject;

/**
 * The heart rate pages' JS API: "heartRate.openDetect" opens the heart rate detection window
 * (installing its module first when needed, see HeartRateDetectController) with a new
 * measurement; {"close_existing": true} closes a detection window already open. The page is
 * answered once the request is sent.
 */
public class JSAPIHeartRateHandler implements JsApiHandler {

    public static final String API_OPEN_DETECT = "heartRate.openDetect";

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return true;
    }

    @Override
    public boolean checkAuth(String method, String url, String extra) {
        return true;
    }

    @Override
    public String execute(String method, JSONObject args, int callbackId, String url, JsApiCallback callback) {
        if (!API_OPEN_DETECT.equals(method)) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""));
            }
            return "";
        }
        HeartRateDetectController.OpenRequest request = new HeartRateDetectController.OpenRequest();
        request.closeExistingWindows = args != null && args.optBoolean("close_existing", false);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_HEART_RATE_DETECT_WINDOW, 0, 0, request);
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
        return "";
    }
}
