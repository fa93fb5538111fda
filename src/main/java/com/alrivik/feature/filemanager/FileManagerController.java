package com.alrivik.feature.filemanager;

import android.os.Message;

import com.alrivik.config.RuntimeSettings;
import com.alrivik.files.scan.FileScanManager;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.NotificationDef;

/**
 * Starts the scan of the local files once the app may read storage (storage permission or the
 * all-files permission granted). A grant that arrives while the app is in the background is
 * scanned when it comes back to the foreground.
 */
public class FileManagerController extends BaseController {

    private final FileScanManager mScanManager = new FileScanManager();
    private boolean mScanPending;

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_STORAGE_PERMISSION_GRANTED
                || what == NotificationDef.N_MANAGE_ALL_FILE_PERMISSION_GRANTED) {
            if (RuntimeSettings.sIsForeground) {
                startScan();
            } else {
                mScanPending = true;
            }
        } else if (what == NotificationDef.N_FOREGROUND_CHANGE) {
            if (RuntimeSettings.sIsForeground && mScanPending) {
                startScan();
            }
        }
    }

    private void startScan() {
        mScanPending = false;
        mScanManager.startScan();
    }
}
