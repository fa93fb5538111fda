/*
 * Reports the stored model to ScanStateManager.notifyFilesAdded only when the store hands back a
 * positive result; zero or negative results are dropped.
 */
package com.alrivik.files.scan;

import filestore.FileQueryHelper;
import filemodel.BackupDeviceModel;

public final class AddFileCallback implements FileQueryHelper.ResultCallback {
    public final BackupDeviceModel fileInfo;

    public AddFileCallback(BackupDeviceModel fileInfo) {
        this.fileInfo = fileInfo;
    }

    @Override
    public final void onResult(int id) {
        if (id > 0) {
            ScanStateManager.InstanceHolder.getInstance().notifyFilesAdded(this.fileInfo);
        }
    }
}
