/*
 * Posts a like or unlike for an item as JSON and handles the reply on the main thread. like builds
 * the request body and a callback. A network failure shows a toast, and a reply whose parsed code
 * equals 2000000 notifies AudioStateListener subscribers through the dispatcher.
 */
package com.norveza.platform.audio.himalaya;

import androidx.annotation.NonNull;

import app.network.ResultCallback;
import app.service.api.AdService;
import app.service.api.TrackerService;

import audio.AudioStateListener;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;

import device.DeviceInfo2;

import org.json.JSONException;
import org.json.JSONObject;

import q30.ServiceLocator;

import x20.ServiceProvider;

public class AlbumModelManager {


    /**
     * 上报点赞
     */
    public static void like(String channelId, int playingType, boolean like) {
        // itemType stays empty for every playing type except 7, which is sent as PODCAST.
        String type = "";
        if (playingType == 7) {
            type = "PODCAST";
        }
        ResultCallback<Object> callback = new ResultCallback<Object>() {
            @Override
            public void onFailure(@NonNull HttpException httpException) {
                // Both callback branches switch to the main thread through runOnMain before
                // showing the toast or notifying listeners.
                ServiceProvider.get(TrackerService.class).runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        ServiceProvider.get(AdService.class).showToast("点赞失败");
                    }
                });
            }

            @Override
            public void onSuccess(@NonNull HttpResult<Object> wrapperResponseString) {
                if (wrapperResponseString.getOriginBytes() != null) {
                    byte[] bodys = wrapperResponseString.getOriginBytes();
                    // The bytes are decoded with the platform default charset. A missing body, bad
                    // JSON, a missing code or any other code value all end silently with no
                    // notification.
                    String json = new String(bodys);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("code");
                        if (code == 2000000) {
                            ServiceProvider.get(TrackerService.class).runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    ServiceLocator.getDispatcher(AudioStateListener.class).onAutoPlayChanged(true);
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };
        // JSONException from put is swallowed, so a field that fails is simply left out of the
        // posted body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("itemId", channelId);
            jsonObject.put("itemType", type);
            jsonObject.put("repeat", like);
        } catch (JSONException e) {
 
        }
        DeviceInfo2.postJson(jsonObject.toString(), "/quark/novel/api/v1/client/user_action/like", callback);
    }

}
