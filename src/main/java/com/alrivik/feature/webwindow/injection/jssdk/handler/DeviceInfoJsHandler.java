/*
 * Answers two device queries from web pages and sends each reply through the callback before
 * execute returns. 'device.getNetworkStatus' maps Network.getNetworkType() onto a status code.
 * 'device.deviceLevel' reports a level and a score, and takes stored values when the first source
 * gives a negative number. Any other API name gets no reply, and execute always returns an empty
 * string.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.network.Network;

import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import fv2.KeyValueStore;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoJsHandler implements JsApiHandler {

    @Override
    public boolean checkAuth(String mApi, String callerUrl, String ticket) {
        return true;
    }

    @Override
    public String execute(final String mApi, final JSONObject ticket, final int webViewId, String s, final JsApiCallback jsApiCallback) {
        JSApiResult jsApiResult = null;
        if ("device.getNetworkStatus".equals(mApi)) {
            JSONObject jsonResult = new JSONObject();
            int status = 0;
            // Types 1, 2 and 3 become status 2, type 4 becomes 3, type 5 becomes 1 and type 6
            // becomes 4. Anything else, such as 0 or 7, becomes 0.
            switch (Network.getNetworkType()) {
                case 1:
                case 2:
                case 3:{
                    status = 2;
                    break;
                }
                case 4:{
                    status = 3;
                    break;
                }
                case 5:{
                    status = 1;
                    break;
                }
                case 6:{
                    status = 4;
                    break;
                }
                default:{
                    status = 0;
                    break;
                }
            }
            try {
                jsonResult.put("status",status);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, jsonResult);
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("device.deviceLevel".equals(mApi)){
            JSONObject jsonResult = new JSONObject();
            int level = com.ali.alihadeviceevaluator.b_2.a();
            // A negative value from b_2.a() is replaced by the stored 'device_performance_level',
            // with -2 passed as the default. If that read throws, the negative value is kept.
            if(level < 0) {
                try {
                    level = KeyValueStore.getInt("device_performance_level", -2);
                } catch (Exception e) {
                    //ignore
                }
            }
            float score = com.ali.alihadeviceevaluator.b_2.b();
            // The score follows the same rule, reading 'device_performance_score'. Level and score
            // are both sent even if they are still negative.
            if(score < 0) {
                try {
                    score = KeyValueStore.getFloat("device_performance_score", -2);
                } catch (Exception e) {
                    //ignore
                }
            }
            try {
                jsonResult.put("level", level);
                jsonResult.put("score", score);
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, jsonResult);
            } catch (JSONException e){
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        }
        // jsApiResult stays null for unknown API names, so those calls never get a reply.
        if (jsApiResult != null) {
            jsApiCallback.onResult(jsApiResult);
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String s) {
        return false;
    }
}
