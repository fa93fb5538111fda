/*
 * Shows a fixed toast text through the ToastManager singleton when run, passing 0 as its second
 * argument.
 */
package com.alrivik.feature.player;

import com.alrivik.ui.toast.ToastManager;

public final class NetworkErrorToastTask implements Runnable {
    public NetworkErrorToastTask() {
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 0);
    }
}
