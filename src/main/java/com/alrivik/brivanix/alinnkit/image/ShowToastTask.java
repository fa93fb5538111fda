/*
 * Shows the same string resource as ShowToastRunnable, also with flag 0. PostShowToastRunnable
 * runs it on the UI thread.
 */
package com.alrivik.brivanix.alinnkit.image;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowToastTask implements Runnable {

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.AbsInteractHandler_1dbd7e05), 0);
    }
}
