/*
 * Exposes a nickname, uid, session id and keyed properties, all nullable, a login check, and
 * refreshAuth, which reports through a Boolean callback and an ApiResult callback.
 */
package app.bridge;

import com.bririlin.kmp.base.utils.ResultCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UserSession {
    @Nullable
    String getNickname();

    @Nullable
    String getProperty(@NotNull String key);

    @Nullable
    String getSessionId();

    @Nullable
    String getUid();

    boolean isLoggedIn();

    void refreshAuth(@Nullable ResultCallback<Boolean> loginCallback, @NotNull ResultCallback<ApiResult> resultCallback);
}
