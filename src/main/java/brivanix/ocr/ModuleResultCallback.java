/*
 * Relays the AR module's support check to JavaScript by sending the module's result object with OK
 * status.
 */
package brivanix.ocr;

import armodule.ArModule;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONObject;

class ModuleResultCallback implements ArModule.ResultCallback {
    final JsApiCallback jsCallback;

    ModuleResultCallback(BrivaNixPlugin brivaNixPlugin, JsApiCallback jsApiCallback) {
        this.jsCallback = jsApiCallback;
    }

    @Override // armodule.ArModule.ResultCallback
    public void onResult(Object obj) {
        // The module must deliver a JSONObject; anything else fails this cast before any reply is
        // sent.
        JSONObject jSONObject = (JSONObject) obj;
        JSApiResult jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject);
        this.jsCallback.sendResult(jSApiResult);
    }
}
