/*
 * Answers a JS call once FileTaskTracker finishes. On success it replies with the backup switches
 * for the stored backup id, path and file types. On failure it returns the generic unknown-error
 * result, so those stored values are used only on success.
 */
package cloud.alvania.backup;

import backup.FileTaskTracker;

import java.util.List;

import jsapi.JsApiCallback;

class ResultDispatchCallback implements FileTaskTracker.Callback {

    final CloudDriveJsApi owner;
    final String backupId;
    final String path;
    final List fileTypes;
    final JsApiCallback callback;

    ResultDispatchCallback(CloudDriveJsApi o, String id, String p, List types, JsApiCallback cb) {
        this.owner = o;
        this.backupId = id;
        this.path = p;
        this.fileTypes = types;
        this.callback = cb;
    }

    @Override
    public void onSuccess() {
        CloudDriveJsApi o = this.owner;
        String id = this.backupId;
        String p = this.path;
        List types = this.fileTypes;
        CloudDriveJsApi.replyWithBackupSwitches(o, id, p, types, this.callback);
    }

    @Override
    public void onFail() {
        this.callback.onResult(CloudDriveJsApi.getUnknownErrorResult());
    }
}
