package dingtalklogin;

/** Told how a DingTalk authorization ended. */
public interface DingTalkCallback {
    /** The user cancelled. */
    void onCancel();

    /** The authorization failed. */
    void onError(String error);

    /** The user authorized: the code to exchange for the account, and the request's ids. */
    void onAuthSuccess(String authCode, String requestOpenId, String ticket);
}
