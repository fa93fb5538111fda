/*
 * When run, shows a toast with a fixed string resource and duration argument 0, then passes null
 * to the callback if one is set.
 */
package com.alrivik.feature.study.main.util;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ToastFailureRunnable implements Runnable {
    public final ValueCallback2 callback;

    public ToastFailureRunnable(ValueCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SnifferAssetUploadHelper_3c937690), 0);
        ValueCallback2 callback = this.callback;
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }
}
