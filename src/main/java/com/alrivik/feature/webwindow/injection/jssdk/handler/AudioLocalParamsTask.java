/*
 * Answers a request for the size and duration of local audio files, building one JSON item per
 * path and posting the reply back through ThreadManager.post. The JSON params hold an "options"
 * array that selects fields and a "file_paths" array. Four outcomes post four different tasks, all
 * given the same callback: a missing options array, an empty path list, the normal result and any
 * exception.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.MelvaLor.Apollo.ApolloMetaData;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.flutter.plugin.filemanager.MediaDurationUtils;
import com.ucweb.common.util.thread.ThreadManager;

import jsapi.JsApiCallback;
import mediainfo.MetaDataReader;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AudioLocalParamsTask implements Runnable {
    public final JSONObject params;
    public final JsApiCallback callback;

    public AudioLocalParamsTask(JSONObject params, JsApiCallback callback) {
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject params = this.params;
        JsApiCallback callback = this.callback;
        try {
            JSONArray options = params.optJSONArray("options");
            if (options != null) {
                JSONArray filePaths = params.optJSONArray("file_paths");
                JSONArray results = new JSONArray();
                boolean needSize = false;
                boolean needDuration = false;
                // Options are scanned once into two flags, so duplicates or unknown strings do no
                // harm; for example ["size","foo","size"] sets only needSize.
                for (int i = 0; i < options.length(); i++) {
                    String option = options.optString(i);
                    if (TextUtils.equals(option, "size")) {
                        needSize = true;
                    }
                    if (TextUtils.equals(option, "duration")) {
                        needDuration = true;
                    }
                }
                // With no paths nothing is measured, and the callback is handed to AudioPlayer
                // instead of a results list.
                if (filePaths == null || filePaths.length() <= 0) {
                    ThreadManager.post(2, new AudioPlayer(callback));
                    return;
                }
                for (int i = 0; i < filePaths.length(); i++) {
                    JSONObject item = new JSONObject();
                    String filePath = filePaths.optString(i);
                    // Each item gets status 0 even when its file is missing; a missing file simply
                    // reports size 0 rather than failing the request.
                    item.put("status", 0);
                    item.put("file_path", filePath);
                    if (needSize) {
                        File file = new File(filePath);
                        long size = 0;
                        if (file.exists()) {
                            size = file.length();
                        }
                        item.put("size", size);
                    }
                    if (needDuration) {
                        // The assignment inside the condition keeps the metadata duration when it
                        // is positive, so MediaDurationUtils runs only when the metadata is null
                        // or gives 0 or less.
                        long duration = 0;
                        ApolloMetaData metaData = MetaDataReader.read(filePath);
                        // fall back to another reader when the metadata has no usable duration
                        if (metaData == null || (duration = metaData.durationMs) <= 0) {
                            duration = MediaDurationUtils.getDuration(filePath);
                        }
                        item.put("duration", duration);
                    }
                    results.put(item);
                }
                // The reply is one JSON string shaped like {"results":[{status, file_path, size?,
                // duration?}, ...]}, which StringResultTask reports with OK status.
                JSONObject response = new JSONObject();
                response.put("results", results);
                String resultJson = response.toString();
                ThreadManager.post(2, new StringResultTask(callback, resultJson));
                return;
            }
            ThreadManager.post(2, new CardRegistry(callback));
        } catch (Exception e) {
            String localizedMessage = e.getLocalizedMessage();
            ULog.e("AudioHandler", "getLocalParams=" + localizedMessage);
            ThreadManager.post(2, new ExportQueryCallback(callback, localizedMessage));
        }
    }
}
