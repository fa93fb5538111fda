/*
 * Waits for the upload service, then asks JSAPICloudDriveUploadResolver.getFailedUploadInfo for
 * the task's details on behalf of a JS API call. The resolver, task id, request JSON and JS
 * callback are fixed at construction and forwarded unchanged.
 */
package app.clouddrive.upload3;

import jsapi.JsApiCallback;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.alrivik.feature.clouddrive.upload.JSAPICloudDriveUploadResolver;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

public final class ResolverUploadCallback implements UploadServiceManager.ServiceReadyCallback {
    public final JSAPICloudDriveUploadResolver resolver;
    public final String taskId;
    public final JSONObject requestJson;
    public final JsApiCallback callback;

    public ResolverUploadCallback(JSAPICloudDriveUploadResolver resolver, String taskId, JSONObject requestJson, JsApiCallback callback) {
        this.resolver = resolver;
        this.taskId = taskId;
        this.requestJson = requestJson;
        this.callback = callback;
    }

    @Override
    public final void onServiceReady(FileUploadManager2 manager2) {
        // Copying the fields into locals lets the lambda capture the values instead of this.
        final JSAPICloudDriveUploadResolver resolverRef = this.resolver;
        final JSONObject jsonRef = this.requestJson;
        final JsApiCallback callbackRef = this.callback;
        final String taskRef = this.taskId;

        // Posted through ThreadManager rather than run inline inside onServiceReady.
        ThreadManager.post(() -> JSAPICloudDriveUploadResolver.getFailedUploadInfo(resolverRef, taskRef, jsonRef, callbackRef));
    }
}
