/*
 * Shows the login success string resource as a toast when run.
 */
package app.novel.bridge;

import com.bririlin.browser.R;
import com.alrivik.ui.toast.ToastManager;

public final class LoginSuccessToast implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast(R.string.login_success, 0);
    }
}
