/*
 * Scans BackupDeviceStore.weixinPaths with ScanFilter.WeChatFilter, pausing ScanStateManager when
 * constructed and resuming it before the base finish log.
 */
package com.alrivik.files.scan;

public class WeiXinScanTask extends FileScanTask {

    public WeiXinScanTask() {
        super(BackupDeviceStore.weixinPaths, new ScanFilter.WeChatFilter());
        ScanStateManager.InstanceHolder.getInstance().pause();
    }

    @Override
    protected void onScanFinish() {
        ScanStateManager.InstanceHolder.getInstance().resume();
        super.onScanFinish();
    }

    @Override
    protected String getTaskName() {
        return "WeiXin";
    }
}
