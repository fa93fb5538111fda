package com.alrivik.feature.cameraasset.document.request;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.reporter.impl.PlayResourcePatchHandler;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import docimport.RetryTracker;

/**
 * Asks the server to run a failed document import task again; the callback gets whether it was
 * accepted, on the main thread. The error code of a refusal can be read afterwards.
 */
public class DocRetryRequest {
    static final String PATH_RETRY = "/1/clouddrive/doc_import/task/retry";

    private volatile int errorCode;

    /** The tracker belongs to the caller, which records the retry's start and end in it. */
    public void retry(String taskId, String fileName, ValueCallback<Boolean> callback, RetryTracker tracker) {
        ThreadManager.execute(() -> {
            boolean ok = false;
            try {
                JSONObject body = new JSONObject();
                body.put("task_id", taskId == null ? "" : taskId);
                body.put("file_name", fileName == null ? "" : fileName);
                JSONObject data = PlayResourcePatchHandler.post(
                        CloudDriveHelper.getEnv().apiHost + PATH_RETRY, body);
                ok = data != null;
                errorCode = ok ? 0 : -1;
            } catch (Throwable e) {
                errorCode = -1;
            }
            final boolean result = ok;
            if (callback != null) {
                ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onReceiveValue(result));
            }
        });
    }

    /** 0 after a successful request, else the failure's code. */
    public int getErrorCode() {
        return errorCode;
    }
}
