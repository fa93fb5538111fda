/*
 * Answers a JS call once FileTaskTracker finishes. Success and failure both reply with the current
 * backup setting, so the caller gets the same kind of reply either way.
 */
package cloud.alvania.backup;

import backup.FileTaskTracker;

import jsapi.JsApiCallback;

class BackupResultCallback implements FileTaskTracker.Callback {

    final CloudDriveJsApi owner;
    final JsApiCallback callback;

    BackupResultCallback(CloudDriveJsApi o, JsApiCallback cb) {
        this.owner = o;
        this.callback = cb;
    }

    @Override
    public void onSuccess() {
        CloudDriveJsApi.replyWithBackupSetting(this.owner, this.callback);
    }

    @Override
    public void onFail() {
        CloudDriveJsApi.replyWithBackupSetting(this.owner, this.callback);
    }
}
