/*
 * Runnable that shows the download_request_fail string as a toast; DownloadDialogManager$5 posts
 * it to the UI thread when a request fails.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

class DownloadDialogManager$5$1 implements Runnable {
    public DownloadDialogManager$5$1() {
    }

    @Override // java.lang.Runnable
    public void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_request_fail), 1);
    }
}
