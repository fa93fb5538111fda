/*
 * Parses the scene-info HTTP response and passes the result to the callback as a
 * SceneInfoReceiver. The callback gets a holder with the parse session when code is 0 and
 * data.scene_info exists, and null otherwise.
 */
package com.alrivik.feature.clouddrive.saveto;

import com.alrivik.feature.clouddrive.CloudDriveHttpCallback;

import org.json.JSONObject;

import savetask.SceneInfoReceiver;

class SceneInfoCallback extends CloudDriveHttpCallback {
    /**
     * The callback must also implement SceneInfoReceiver, because every result is delivered
     * through that cast.
     */
    final BackupDeviceStore.Callback callback;

    SceneInfoCallback(BackupDeviceStore.Callback callback) {
        this.callback = callback;
    }

    /**
     * Transport errors deliver a null result.
     */
    @Override
    protected void onError(int errorCode, String errorMessage) {
        ((SceneInfoReceiver) callback).onResult(null);
    }

    @Override
    protected void onData(String rawData) {
        var callback = this.callback;

        try {
            JSONObject jsonObject = new JSONObject(rawData);
            int code = jsonObject.getInt("code");

            // Code 0 is success. A missing "data" object throws, and the exception ends in the
            // null result below.
            if (code == 0) {
                BackupDeviceStore.EventBridgeHolder bridgeHolder = null;
                JSONObject entity = jsonObject.getJSONObject("data");
                JSONObject sceneInfo = entity.optJSONObject("scene_info");

                // If scene_info is missing, the holder stays null and null is delivered; optString
                // makes a missing parse_session an empty string.
                if (sceneInfo != null) {
                    bridgeHolder = new BackupDeviceStore.EventBridgeHolder();
                    bridgeHolder.parseSession = sceneInfo.optString("parse_session");

                    sceneInfo.optJSONObject("session_used");
                }

                ((SceneInfoReceiver) callback).onResult(bridgeHolder);
            } else {
                ((SceneInfoReceiver) callback).onResult(null);
            }
        } catch (Exception e) {
            ((SceneInfoReceiver) callback).onResult(null);
        }
    }
}
