/*
 * On success, replies with the owner's switch status for the backup type, directory path and items
 * captured at construction. On failure, it skips the owner and sends the unknown-error result.
 */
package app.clouddrive.backup;

import app.clouddrive.BackupUtil;

import jsapi.JsApiCallback;

import java.util.List;

class ResultCallback implements BackupUtil.Callback {
    final CloudDriveBackupJsApi owner;
    final String backupType;
    final String dirPath;
    final List items;
    final JsApiCallback raw;

    ResultCallback(CloudDriveBackupJsApi owner, String backupType, String dirPath, List items, JsApiCallback raw) {
        this.owner = owner;
        this.backupType = backupType;
        this.dirPath = dirPath;
        this.items = items;
        this.raw = raw;
    }

    @Override
    public void onSuccess() {
        String backupType = this.backupType;
        String dirPath = this.dirPath;
        this.owner.replyBackupSwitchStatus(backupType, dirPath, this.items, this.raw);
    }

    @Override
    public void onFail() {
        this.raw.respond(CloudDriveBackupJsApi.getUnknownErrorResult());
    }
}
