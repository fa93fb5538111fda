/*
 * Mapping step that wraps each JSONObject in an OK JS API result; input of any other type fails
 * the cast.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

public final class JsResultMapper implements functions.Function2 {
    @Override // functions.Function2
    public final Object apply(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        return new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject);
    }
}
