package wechatlogin;

/**
 * Holds the callback of the WeChat authorization in flight, so that the WeChat entry activity can
 * hand WeChat's answer on. A new authorization replaces the callback of the last one.
 */
public final class WeChatCallbackHolder {

    public static volatile WeChatCallback callback;

    private WeChatCallbackHolder() {
    }
}
