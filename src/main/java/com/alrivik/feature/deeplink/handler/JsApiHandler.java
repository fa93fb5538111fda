/*
 * Forwards a deep link's JSON extra to the JS API page opener with no calling context. Malformed
 * JSON or any thrown exception is swallowed and reported as false.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import app.request.AdRequestParams;
import app.request.RequestMatcher;

import org.json.JSONObject;

public class JsApiHandler implements RequestMatcher {

    @Override
    public boolean matches(AdRequestParams params) {
        try{
            String extra = params.getExtra();
            JSONObject jsonObject1 = new JSONObject(extra);
            JSApiBizHandler.openPageUrl(null, jsonObject1);
            return true;
        } catch (Exception e) {}
        return false;
    }
}
