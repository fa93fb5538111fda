/*
 * When the count is positive, sends N_MOVE_FILE with the stored path through EventCenter and then
 * reports the model to ScanStateManager; a count of zero or less does nothing at all.
 */
package com.alrivik.files.scan;

import com.ucweb.common.util.msg.NotificationDef;

import messaging.EventCenter;
import filestore.FileQueryHelper;
import filemodel.BackupDeviceModel;

public final class MoveFileCallback implements FileQueryHelper.ResultCallback {
    public final String path;
    public final BackupDeviceModel fileInfo;

    public MoveFileCallback(String path, BackupDeviceModel fileInfo) {
        this.path = path;
        this.fileInfo = fileInfo;
    }

    @Override public final void onResult(int count){
        if (count > 0) {
            EventCenter.getInstance().sendNotification(NotificationDef.N_MOVE_FILE, 0, 0, this.path);
            ScanStateManager.InstanceHolder.getInstance().notifyFilesAdded(this.fileInfo);
        }
    }
}
