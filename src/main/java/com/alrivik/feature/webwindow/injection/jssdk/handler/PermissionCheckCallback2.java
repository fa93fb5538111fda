/*
 * Answers a JS storage permission check with {"state": 1} when the Boolean result is true and
 * {"state": 0} otherwise. In the denied case it then reads title and msg from the original
 * parameters. If a title is given and the primary scene still lacks permission, it posts a
 * SearchCustomizeStore task through ThreadManager, passing the fallback scene and the scene name.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class PermissionCheckCallback2 implements ValueCallback {
    public final jsapi.JsApiCallback val$callback;
    public final StorageScene val$fallbackScene;
    public final JSONObject val$jsonParams;
    public final String val$scene;
    public final StorageScene val$sceneObj;

    public PermissionCheckCallback2(jsapi.JsApiCallback jsApiCallback, JSONObject jSONObject, StorageScene storageScene, StorageScene storageScene2, String str) {
        this.val$callback = jsApiCallback;
        this.val$jsonParams = jSONObject;
        this.val$sceneObj = storageScene;
        this.val$fallbackScene = storageScene2;
        this.val$scene = str;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // The value must not be null, because unboxing a null Boolean throws here.
        Boolean bool = (Boolean) obj;
        JSONObject jSONObject = new JSONObject();
        if (bool.booleanValue()) {
            try {
                jSONObject.put("state", 1);
            } catch (JSONException unused) {
            }
            this.val$callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject.toString()));
            return;
        }
        try {
            jSONObject.put("state", 0);
        } catch (JSONException unused2) {
        }
        // The page is answered before the follow-up check, so the reply does not wait for it.
        this.val$callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject.toString()));
        JSONObject jSONObject2 = this.val$jsonParams;
        String optString = jSONObject2.optString("title");
        String optString2 = jSONObject2.optString("msg");
        // An empty or missing title skips the follow-up entirely; the permission check uses the
        // primary scene, while the posted task receives the fallback scene.
        if (!TextUtils.isEmpty(optString) && !PermissionsUtil.hasPermission(this.val$sceneObj)) {
            ThreadManager.post(2, new SearchCustomizeStore(optString, optString2, this.val$fallbackScene, this.val$scene));
        }
    }
}
