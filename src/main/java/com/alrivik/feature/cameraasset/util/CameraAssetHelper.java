package com.alrivik.feature.cameraasset.util;

import android.text.TextUtils;

import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;

import messaging.MessageBus;

/**
 * Asks the camera result page about a scanned document picture: the picture (its URL or local
 * path) and, when it was cropped, the original and the cropped file.
 */
public class CameraAssetHelper {

    /** The query params; empty values are left out. */
    public static HashMap<String, String> buildParams(String url, String path, String originPath, String cropPath) {
        HashMap<String, String> params = new HashMap<>();
        putIfNotEmpty(params, "url", url);
        putIfNotEmpty(params, "path", path);
        putIfNotEmpty(params, "origin_path", originPath);
        putIfNotEmpty(params, "crop_path", cropPath);
        return params;
    }

    private static void putIfNotEmpty(HashMap<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * Opens the camera result page for the picture, tagged with where the query came from.
     * Nothing opens without a picture.
     */
    public void query(HashMap<String, String> params, String source) {
        if (params == null || (!params.containsKey("url") && !params.containsKey("path")
                && !params.containsKey("origin_path"))) {
            return;
        }
        HashMap<String, String> request = new HashMap<>(params);
        request.put("source", source == null ? "" : source);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0, 0, request);
    }
}
