package com.alrivik.feature.clouddrive;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.reporter.impl.PlayResourcePatchHandler;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reports what the user did with cloud drive files (e.g. VIEW_FILE, UNZIP) so the drive's recent
 * files follow; runs on a worker thread, and the callback (if any) learns on the main thread
 * whether the server took the report.
 */
public class FileActionTask implements Runnable {
    static final String PATH_FILE_ACTION = "/1/clouddrive/file/action";

    private final JSONArray fids;
    private final String action;
    private final JSONObject extra;
    private final ValueCallback<Boolean> callback;

    public FileActionTask(JSONArray fids, String action, JSONObject extra, ValueCallback<Boolean> callback) {
        this.fids = fids;
        this.action = action;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean ok = false;
        if (fids != null && fids.length() > 0) {
            try {
                JSONObject body = new JSONObject();
                body.put("fids", fids);
                body.put("action", action == null ? "" : action);
                body.put("action_time", System.currentTimeMillis());
                if (extra != null && extra.length() > 0) {
                    body.put("extra", extra);
                }
                ok = PlayResourcePatchHandler.post(PlayResourcePatchHandler.apiUrl(PATH_FILE_ACTION), body) != null;
            } catch (Throwable ignored) {
            }
        }
        if (callback != null) {
            final boolean result = ok;
            ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onReceiveValue(result));
        }
    }
}
