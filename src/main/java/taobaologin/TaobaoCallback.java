package taobaologin;

import java.util.Map;

/** Told how a Taobao authorization ended. */
public interface TaobaoCallback {
    /** The user cancelled. */
    void onCancel();

    /** The authorization failed. */
    void onError(String msg);

    /** The user authorized: the auth code and the account fields the sign-in returned. */
    void onSuccess(String authCode, Map info);
}
