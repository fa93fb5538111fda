/*
 * Runnable that shows a fixed crop-related toast message from string resources each time it runs.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowCropToastTask implements Runnable {

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.MultiImageCropWindow_844e2ac7), 0);
    }
}
