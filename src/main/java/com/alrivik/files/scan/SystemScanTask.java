package com.alrivik.files.scan;

public class SystemScanTask extends FileScanTask {

    public SystemScanTask() {
        super(BackupDeviceStore.systemPaths, new ScanFilter());
        // Scanning stays paused until onScanFinish resumes it, even if nothing is scanned.
        ScanStateManager.Holder.getInstance().pause();
    }

    @Override
    protected void onScanFinish() {
        ScanStateManager.Holder.getInstance().resume();
        super.onScanFinish();
    }

    @Override
    protected String getTaskName() {
        return "System";
    }

}
