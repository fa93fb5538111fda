package dingtalklogin;

/**
 * Holds the callback of the DingTalk authorization in flight, so that the screen that receives
 * DingTalk's answer can hand it on. A new authorization replaces the callback of the last one.
 */
public final class DingTalkCallbackHolder {

    private static volatile DingTalkCallback sCallback;

    private DingTalkCallbackHolder() {
    }

    public static void setCallback(DingTalkCallback callback) {
        sCallback = callback;
    }

    /** The callback of the authorization in flight; null when there is none. */
    public static DingTalkCallback getCallback() {
        return sCallback;
    }
}
