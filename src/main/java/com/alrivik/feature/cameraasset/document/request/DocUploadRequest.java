/*
 * Builds the request body and posts it on a worker thread from ThreadManager.execute, then hands
 * the (accepted, message) pair to the callback on the UI thread. The volatile error code is the
 * only state shared across threads, and it is meaningful only after the callback has run.
 */
package com.alrivik.feature.cameraasset.document.request;

import android.util.Pair;
import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.reporter.impl.PlayResourcePatchHandler;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

/**
 * Starts a document import from a source URL on the server; the callback gets (accepted, message)
 * on the main thread, the message being the new task id or the failure text.
 */
public class DocUploadRequest {
    static final String PATH_UPLOAD = "/1/clouddrive/doc_import/task/create";

    /**
     * Volatile because the worker thread writes it and the caller reads it from another thread. It
     * is 0 after an accepted request and -1 after a null answer or a thrown error, and it stays 0
     * until the first request ends.
     */
    private volatile int errorCode;

    public void upload(String sourceUrl, String fileName, ValueCallback<Pair<Boolean, String>> callback) {
        ThreadManager.execute(() -> {
            boolean ok = false;
            String message = "";
            try {
                JSONObject body = new JSONObject();
                body.put("source_url", sourceUrl == null ? "" : sourceUrl);
                body.put("file_name", fileName == null ? "" : fileName);
                JSONObject data = PlayResourcePatchHandler.post(
                        CloudDriveHelper.getEnv().apiHost + PATH_UPLOAD, body);
                if (data != null) {
                    ok = true;
                    // An answer without "task_id" still counts as accepted, with "" as the
                    // message.
                    message = data.optString("task_id", "");
                    errorCode = 0;
                } else {
                    errorCode = -1;
                    message = "request failed";
                }
            } catch (Throwable e) {
                errorCode = -1;
                // A throwable with no message gives the text "null" here, since String.valueOf
                // turns null into that.
                message = String.valueOf(e.getMessage());
            }
            // With a null callback the request still runs and only the error code records its
            // outcome.
            final Pair<Boolean, String> result = new Pair<>(ok, message);
            if (callback != null) {
                ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onReceiveValue(result));
            }
        });
    }

    public int getErrorCode() {
        return errorCode;
    }
}
