package weibologin;

/**
 * Holds the callback of the Weibo authorization in flight, so that the Weibo sign-in screen can
 * hand Weibo's answer on. A new authorization replaces the callback of the last one.
 */
public final class WeiboCallbackHolder {

    public static volatile WeiboCallback callback;

    private WeiboCallbackHolder() {
    }
}
