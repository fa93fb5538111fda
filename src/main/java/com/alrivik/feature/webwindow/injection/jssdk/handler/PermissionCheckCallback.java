/*
 * Receives the result of a storage permission check and always answers the page with OK and a JSON
 * body whose 'state' is 1 when granted or 0 when not. On denial it also reads 'title' and 'msg'
 * from the request. If a title is given and the scene's permission is still missing, it posts an
 * AlgResult task carrying title, msg and tag.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class PermissionCheckCallback implements ValueCallback<Boolean> {
    public final JSONObject params;
    public final JsApiCallback callback;
    public final StorageScene storageScene;
    public final String tag;

    public PermissionCheckCallback(JsApiCallback callback, JSONObject omniHandlerReq, StorageScene storageScene, String text) {
        this.callback = callback;
        this.params = omniHandlerReq;
        this.storageScene = storageScene;
        this.tag = text;
    }

    @Override
    public final void onReceiveValue(Boolean granted) {
        JSONObject resultMessage = new JSONObject();
        // The JSON 'state' value is written before the reply, so a put failure would only leave
        // the body empty, not stop the reply.
        if (granted) {
            try {
                resultMessage.put("state", 1);
            } catch (JSONException ignored) {
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultMessage.toString()));
        } else {
            try {
                resultMessage.put("state", 0);
            } catch (JSONException ignored) {
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, resultMessage.toString()));
            JSONObject params = this.params;
            String title = params.optString("title");
            String msg = params.optString("msg");
            // The second hasPermission check means nothing is posted when the scene's permission
            // is held by the time this runs. An empty title also skips the task.
            if (!TextUtils.isEmpty(title) && !PermissionsUtil.hasPermission(storageScene)) {
                ThreadManager.post(2, new AlgResult(title, msg, tag));
            }
        }
    }
}
