/*
 * Shows the login-success string resource as a toast, passing 0 as the duration argument.
 */
package app.feature;

import com.bririlin.browser.R;
import com.alrivik.ui.toast.ToastManager;

public final class LoginSuccessToastTask implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast(R.string.login_success, 0);
    }
}
