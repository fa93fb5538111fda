/*
 * When run, shows the short login-success toast; the QQ login path passes it as its success
 * callback.
 */
package account.login;

import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.toast.ToastManager;

/**
 * 登录成功提示Toast
 */
public final class LoginSuccessToast implements Runnable {

    @Override
    public final void run() {
        ToastManager.getInstance().showToast(R.string.login_success, Toast.LENGTH_SHORT);
    }
}
