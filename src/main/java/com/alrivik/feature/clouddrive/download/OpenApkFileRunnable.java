/*
 * Asks ScreenHelper to open the file at filePath in another app using the APK MIME type. If that
 * call returns false, it shows the open-file-failed string resource as a toast.
 */
package com.alrivik.feature.clouddrive.download;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class OpenApkFileRunnable implements Runnable {
    public final String filePath;

    public OpenApkFileRunnable(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void run() {
        boolean open = ScreenHelper.INSTANCE.startOpenFileToOthersApp(filePath, "application/vnd.android.package-archive");
        if (!open) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_open_file_fail_tips), 1);
        }
    }
}
