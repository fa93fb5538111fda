/*
 * Routes camera.* JS API calls for a selfie session to background work. The method name is first
 * mapped to an action number. Most actions then read their ids from params, look up the
 * SelfieSession by sessionId through SelfieSessionManager, and hand the session, ids and callback
 * to a task run by ThreadManager.execute. Starting a session instead sends the params on the
 * MessageBus. Replies reach the page through the callback held by those tasks or the message, and
 * execute itself always returns an empty string.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import messaging.MessageBus;
import selfie.SelfieSession;
import selfie.SelfieSessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraJsHandler implements JsApiHandler {

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }

    @Override
    public boolean checkAuth(String currentUrl, String method, String policy) {
        return true;
    }

    @Override
    public String execute(String method, JSONObject params, int iframe, String currentUrl, JsApiCallback callback) {
        // Unknown method names leave action at -1, which no case matches, so they return an empty
        // string without any reply.
        int action = -1;
        switch (method) {
            case "camera.cropAndRenderImage":
                action = 2;
                break;
            case "camera.startSession":
                action = 0;
                break;
            case "camera.splitAndMixImage":
                action = 1;
                break;
            case "camera.generateImage":
                action = 3;
                break;
            case "camera.getPhotoSizeList":
                action = 4;
                break;
        }
        switch (action) {
            case 0:
                try {
                    // The callback object itself is stored in the params JSON under "callback" so
                    // the message receiver can answer; a JSONException from put is ignored and the
                    // message is still sent.
                    params.put("callback", callback);
                } catch (JSONException e) {
                }
                MessageBus messageBus = MessageBus.getInstance();
                messageBus.sendMessage(MessageDef.MSG_START_SELFIE_SESSION, 0, 0, params);
                return "";
            case 1: {
                String sessionId = params.optString("sessionId");
                String originImageInfo = params.optString("picUrl");
                SelfieSession selfieSession = SelfieSessionManager.getSession(sessionId);
                ThreadManager.execute(new SplitAndMixImageTask(selfieSession, originImageInfo, callback));
                return "";
            }
            case 2: {
                String sessionId = params.optString("sessionId");
                String pngId = params.optString("pngCacheId");
                String sizeId = params.optString("sizeId");
                String cardColor = params.optString("bgColor");
                SelfieSession selfieSession = SelfieSessionManager.getSession(sessionId);
                // Padding defaults to four zeros. Up to four values from paddingInfo overwrite
                // them in order, extra values are ignored, and non-numeric entries become 0; for
                // example [8, "x"] gives {8, 0, 0, 0}.
                float[] padding = {
                        0, 0, 0, 0
                };
                JSONArray paddings = params.optJSONArray("paddingInfo");
                if (paddings != null) {
                    for (int j = 0; j < paddings.length() && j < padding.length; j++) {
                        padding[j] = (float) paddings.optDouble(j, 0);
                    }
                }
                ThreadManager.execute(new CropAndRenderImageTask(selfieSession, pngId, sizeId, padding, cardColor, callback));
                return "";
            }
            case 3: {
                String sessionId = params.optString("sessionId");
                String jpgId = params.optString("jpgCacheId");
                String sizeId = params.optString("sizeId");
                SelfieSession selfieSession = SelfieSessionManager.getSession(sessionId);
                ThreadManager.execute(new GenerateImageTask(selfieSession, jpgId, sizeId, callback));
                return "";
            }
            // getPhotoSizeList is recognised but returns without starting a task or calling the
            // callback.
            case 4:
                return "";
        }
        return "";
    }
}
