/*
 * Answers the promote.getRecommend JS API call with recommendation data from
 * PromoteRecommendManager, and delegates permission checks to AuthChecker.
 */
package app.jsapi.promote;

import util.StringUtils2;

import oo1.PromoteRecommendManager;

import org.json.JSONObject;

import auth.AuthChecker;

public class PromoteRecommendJsApi  implements co0.JsApiExecutor  {
    @Override
    public boolean checkAuth(String operaAppId, String apiName, String headParam) {
        return AuthChecker.getInstance().checkAuth(operaAppId, apiName, headParam);
    }

    @Override
    public String execute(String method, JSONObject params, int apiResultCallbackId, String operaAppId, jsapi.JsApiCallback apiCallback) {
        // Other method names get no callback at all. The return value is an empty string in every
        // case, and results go only through apiCallback.
        if (StringUtils2.isEqual(method, "promote.getRecommend")) {
            apiCallback.onResult(new com.uc.base.jssdk.JSApiResult(com.uc.base.jssdk.JSApiResult.JsResultStatus.OK, PromoteRecommendManager.getInstance().getRecommendData()));
        }
        return "";
    }


    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }
}
