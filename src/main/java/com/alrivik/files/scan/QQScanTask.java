/*
 * Scans BackupDeviceStore.qqPaths with the default ScanFilter, pausing ScanStateManager when
 * constructed and resuming it when the scan finishes.
 */
package com.alrivik.files.scan;

public class QQScanTask extends FileScanTask {

    public QQScanTask() {
        super(BackupDeviceStore.qqPaths, new ScanFilter());
        ScanStateManager.InstanceHolder.getInstance().pause();
    }

    @Override
    protected void onScanFinish() {
        ScanStateManager.InstanceHolder.getInstance().resume();
        super.onScanFinish();
    }

    @Override
    protected String getTaskName() {
        return "QQ";
    }
}
