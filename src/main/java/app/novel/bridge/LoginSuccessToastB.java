/*
 * Shows the login success string as a toast when run, with 0 as the second argument.
 */
package app.novel.bridge;

import com.bririlin.browser.R;
import com.alrivik.ui.toast.ToastManager;

public final class LoginSuccessToastB implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast(R.string.login_success, 0);
    }
}
