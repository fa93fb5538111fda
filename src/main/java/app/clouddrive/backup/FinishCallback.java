/*
 * Both success and failure answer the raw JS callback with the owner's backup info, so the caller
 * gets the same kind of reply either way.
 */
package app.clouddrive.backup;

import app.clouddrive.BackupUtil;

import jsapi.JsApiCallback;

class FinishCallback implements BackupUtil.Callback {
    final CloudDriveBackupJsApi owner;
    final JsApiCallback raw;

    FinishCallback(CloudDriveBackupJsApi owner, JsApiCallback raw) {
        this.owner = owner;
        this.raw = raw;
    }

    @Override
    public void onSuccess() {
        this.owner.replyBackupInfo(this.raw);
    }

    @Override
    public void onFail() {
        this.owner.replyBackupInfo(this.raw);
    }
}
