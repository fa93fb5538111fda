/*
 * Contract for a third-party account login: toggling auto login, fetching fresh token data through
 * callbacks, binding and unbinding an account with a listener, reacting to account-state changes,
 * and logging out.
 */
package account.login2;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.ucweb.login.AccountInfo;
import com.ucweb.login.LoginListener;
import com.ucweb.login.ThirdAccountState;

public interface ThirdAccountLogin {

  void setAutoLogin(boolean autoLogin);

  /**
   * 校验是否需要登录&登录获取最新 token 授权信息
   *
   * @param loginResult 登录回调
   * @param check       校验是否可以授权
   */
  void login(@NonNull ValueCallback<LoginResult> loginResult,
             @NonNull ValueCallback<Boolean> check, boolean cacheResultTag);

  void bindAccount(AccountInfo accountInfo, LoginListener loginListener);

  void onAccountState(ThirdAccountState accountState);

  void unbind(AccountInfo accountInfo, LoginListener loginListener);

  /**
   * Takes no callback, unlike bind and unbind, so callers get no completion signal here.
   */
  void logout();
}
