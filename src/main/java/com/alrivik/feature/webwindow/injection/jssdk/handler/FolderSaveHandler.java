package com.alrivik.feature.webwindow.injection.jssdk.handler;

import org.json.JSONObject;

import jsapi.JsApiCallback;

/**
 * Saves into a fixed cloud-drive folder what a deep link hands over (the folder's fid, its type,
 * the import type and the entry it came from), through the cloud drive's save-to-folder JS API.
 */
public class FolderSaveHandler {

    static final String API_SAVE_TO_FOLDER = "clouddrive.saveToFolder";

    public void handle(JSONObject input, JsApiCallback callback) {
        new JsApiExecutor().execute(API_SAVE_TO_FOLDER, input, 0, null, callback);
    }
}
