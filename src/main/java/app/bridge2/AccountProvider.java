/*
 * Account session contract: reports login state, exposes the session id, token, uid and named user
 * properties, and refreshes the account, with success and user info reported through separate
 * callbacks.
 */
package app.bridge2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.bririlin.kmp.base.utils.ValueCallback2;

/**
 * 账户会话管理
 */
public interface AccountProvider {

    boolean isAccountLoggedIn();

    @Nullable String getSessionId();

    @Nullable String getToken();

    void refreshAccount(@Nullable ValueCallback2<Boolean> successCallback, @NotNull ValueCallback2<UserInfo2> userInfoCallback);

    @Nullable String getUserProperty(@NotNull String prop);

    @Nullable String getUid();
}
