/*
 * Forwards the stored model to ScanStateManager.notifyFilesAdded when the result is above zero;
 * other results are ignored.
 */
package com.alrivik.files.scan;

import filestore.FileQueryHelper;
import filemodel.BackupDeviceModel;

public final class ScanResultCallback implements FileQueryHelper.ResultCallback {

    public final BackupDeviceModel fileInfo;

    public ScanResultCallback(BackupDeviceModel fileInfo) {
        this.fileInfo = fileInfo;
    }

    @Override
    public final void onResult(int i) {
        if (i > 0) {
            ScanStateManager.InstanceHolder.getInstance().notifyFilesAdded(this.fileInfo);
        }
    }
}
