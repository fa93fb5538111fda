/*
 * Shows the login_success string resource as a toast; WechatLoginCallback sets it as the config's
 * confirm action.
 */
package app.flutter.bridge;

import com.bririlin.browser.R;
import com.alrivik.ui.toast.ToastManager;

public final class LoginSuccessToast implements Runnable {


  @Override
  public final void run() {
    ToastManager.getInstance().showToast(R.string.login_success, 0);
  }
}
