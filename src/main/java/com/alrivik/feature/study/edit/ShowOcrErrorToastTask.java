/*
 * Shows the scan tab's OCR error string as a toast through ToastManager. Because it touches UI,
 * OcrResultCallback2 schedules it with ThreadManager.runOnUiThread.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowOcrErrorToastTask implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ScanTabOcrJsEventHelper_c4d0b79a), 0);
    }
}
