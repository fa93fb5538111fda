/*
 * Scans BackupDeviceStore.systemPaths with the default ScanFilter, pausing ScanStateManager when
 * constructed and resuming it before the base finish log.
 */
package com.alrivik.files.scan;

public class SystemScanTask extends FileScanTask {

    public SystemScanTask() {
        super(BackupDeviceStore.systemPaths, new ScanFilter());
        ScanStateManager.InstanceHolder.getInstance().pause();
    }

    @Override
    protected void onScanFinish() {
        ScanStateManager.InstanceHolder.getInstance().resume();
        super.onScanFinish();
    }

    @Override
    protected String getTaskName() {
        return "System";
    }

}
