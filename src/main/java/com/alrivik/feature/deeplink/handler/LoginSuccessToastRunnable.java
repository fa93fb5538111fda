/*
 * Shows the login success string as a toast when run, and is used as the confirm action after
 * phone login.
 */
package com.alrivik.feature.deeplink.handler;

import com.bririlin.browser.R;
import com.alrivik.ui.toast.ToastManager;

public final class LoginSuccessToastRunnable implements Runnable {
    public LoginSuccessToastRunnable() {
    }

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(R.string.login_success, 0);
    }
}
