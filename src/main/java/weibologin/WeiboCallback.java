package weibologin;

/** Told how a Weibo authorization ended. */
public interface WeiboCallback {
    /** The user cancelled. */
    void onCancel();

    /** The authorization failed. */
    void onError(String msg);

    /** The user authorized: the account's open id, access token and nickname. */
    void onComplete(String openId, String accessToken, String nickname);
}
