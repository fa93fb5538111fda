package qqlogin;

/** Told how a QQ authorization ended. */
public interface QqCallback {
    /** The user cancelled. */
    void onCancel();

    /** The authorization failed. */
    void onError(String msg);

    /** The user authorized: the account's open id, access token, nickname and token lifetime. */
    void onComplete(String openId, String accessToken, String nickname, String expiresIn);
}
