package com.alrivik.feature.clouddrive.reporter.impl;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the server what it knows about a web video before it plays (the predict request).
 */
public class PlayResourcePredictHandler {
    static final String PATH_PREDICT = "/1/clouddrive/play/resource/predict";

    /** Answer of a predict request. */
    public interface Callback {
        void onFail();

        /**
         * flagA: the server already holds the resource; flagB / flagC: further server flags;
         * needHint: a resource hint should be requested; tsNoList: the segments it wants.
         */
        void onSuccess(String url, String taskId, boolean flagA, boolean flagB, boolean flagC, String playUrl,
                       boolean needHint, String options, String platForm, String extraInfo,
                       ArrayList<Integer> tsNoList);
    }

    /** Runs the predict request on the calling thread and answers the callback. */
    public void predict(String url, String referer, String taskId, Callback callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            callback.onFail();
            return;
        }
        JSONObject data = null;
        try {
            JSONObject body = new JSONObject();
            body.put("url", url);
            body.put("referer", referer == null ? "" : referer);
            body.put("task_id", taskId == null ? "" : taskId);
            data = PlayResourcePatchHandler.post(PlayResourcePatchHandler.apiUrl(PATH_PREDICT), body);
        } catch (Throwable ignored) {
        }
        if (data == null) {
            callback.onFail();
            return;
        }
        ArrayList<Integer> tsNoList = new ArrayList<>();
        JSONArray ts = data.optJSONArray("ts_no_list");
        if (ts != null) {
            for (int i = 0; i < ts.length(); i++) {
                tsNoList.add(ts.optInt(i));
            }
        }
        callback.onSuccess(url, data.optString("task_id", taskId),
                data.optBoolean("hit"), data.optBoolean("flag_b"), data.optBoolean("flag_c"),
                data.optString("play_url", ""), data.optBoolean("need_hint"),
                data.optString("options", ""), data.optString("platform", ""),
                data.optString("extra_info", ""), tsNoList);
    }
}
