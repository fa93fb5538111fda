/*
 * Runnable that shows the network-check error toast from the string resources, passing 0 as the
 * second argument to showToast.
 */
package com.alrivik.brivanix.alinnkit.image;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class NetErrorToast implements Runnable {

    public NetErrorToast() {
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_error_tips_net_check), 0);
    }
}
