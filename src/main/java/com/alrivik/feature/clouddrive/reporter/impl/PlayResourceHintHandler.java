package com.alrivik.feature.clouddrive.reporter.impl;

import android.text.TextUtils;

import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Fetches and shows the resource hint of a played web video (a short text the server gives,
 * e.g. that a better copy of the video can be saved).
 */
public class PlayResourceHintHandler {
    static final String PATH_HINT = "/1/clouddrive/play/resource/hint";

    /** Shows the hint text as a toast on the main thread; anything but text is ignored. */
    public void show(Object hint) {
        if (!(hint instanceof CharSequence) || TextUtils.isEmpty((CharSequence) hint)) {
            return;
        }
        final String text = hint.toString();
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            if (ToastManager.hasInstance()) {
                ToastManager.getInstance().showToast(text, 3000);
            }
        });
    }

    /** Requests the hint of a resource on the calling thread; null when there is none. */
    public String requestHint(String url, String referer, String taskId, String downloadId,
                              List<Integer> tsNoList, String cachePath) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("url", url);
            body.put("referer", referer == null ? "" : referer);
            body.put("task_id", taskId == null ? "" : taskId);
            body.put("download_id", downloadId == null ? "" : downloadId);
            JSONArray ts = new JSONArray();
            if (tsNoList != null) {
                for (Integer no : tsNoList) {
                    ts.put(no);
                }
            }
            body.put("ts_no_list", ts);
            body.put("has_cache", !TextUtils.isEmpty(cachePath));
            JSONObject data = PlayResourcePatchHandler.post(PlayResourcePatchHandler.apiUrl(PATH_HINT), body);
            if (data == null) {
                return null;
            }
            String hint = data.optString("hint", "");
            return TextUtils.isEmpty(hint) ? null : hint;
        } catch (Throwable e) {
            return null;
        }
    }
}
