/*
 * Deprecated user identity accessors: user and session ids are declared non-null, the nickname
 * nullable; only getSessionId and getAccessToken are not deprecated.
 */
package app.service.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Deprecated
public interface LegacyUserInfo {
    @Deprecated
    @NonNull
    String getUserId();

    @Deprecated
    @Nullable
    String getNickName();

    @NonNull
    String getSessionId();

    String getAccessToken();

    @Deprecated
    String getUtdid();
}
