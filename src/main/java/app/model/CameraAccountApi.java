package app.model;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;

/**
 * The account the camera module works with: the signed-in user, their tokens and request signing.
 */
public interface CameraAccountApi {

    @Deprecated
    boolean isVip();

    String getAccountName();

    void refreshAccount(@Nullable ValueCallback<AccountInfo> callback);

    AccountInfo getAccountInfo();

    void fetchToken(@NonNull ValueCallback<String> callback, boolean force);

    AccountInfo getLoginState();

    String getUid();

    String signParams(String key, String secret, String extra);

    String getSessionId();

    String buildSignature(String key, String secret, String param, String extra);

    String getDeviceId();
}
