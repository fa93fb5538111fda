/*
 * Runnable that shows the login_success string as a toast; WeChat login passes it as its confirm
 * callback.
 */
package account.login;

import com.bririlin.browser.R;
import com.alrivik.ui.toast.ToastManager;

public final class LoginSuccessNotifier implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        ToastManager.getInstance().showToast(R.string.login_success, 0);
    }
}
