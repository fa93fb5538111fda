/*
 * Stand-in for the pay SDK's JS API handler (it runs pay.* JS API calls such as
 * "pay.createUCOrder", which creates an order on the pay server), a billing service that no public
 * registry serves. This build has no pay channel: every call answers UNKNOWN_ERROR, so no order is
 * created and nothing is paid.
 */
package novelpay;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

import jsapi.JsApiCallback;

public final class PayJsApiHandler {

    public void execute(String method, JSONObject params, int callbackId, String extra, JsApiCallback callback) {
        if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                    "{\"code\":-1,\"msg\":\"pay unavailable\"}"));
        }
    }
}
