/*
 * Declares the account operations the app calls: synchronous getters for the current user's ids,
 * nickname, avatar, login and VIP state, setters for token and user info, and callback variants
 * that deliver login, VIP, token or account-query results through ValueCallback.
 */
package app.auth;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import account.BindRequest;

public interface AccountService {
    void bindAccount(@NonNull BindRequest request);

    void checkLogin(ValueCallback<Boolean> cb);

    void checkVip(ValueCallback<Boolean> cb);

    void fetchToken(ValueCallback<String> cb);

    String getAvatarUrl();

    String getNickname();

    String getSessionId();

    String getUserId();

    String getUtdid();

    boolean isLogin();

    boolean isVip();

    void logout();

    void queryAccount(String type, ValueCallback<AuthSmsCodeResult> cb);

    void setToken(String token);

    void setUserInfo(String userId, String nickname);
}
