package taobaologin;

/**
 * Holds the callback of the Taobao authorization in flight, so that the sign-in handler can hand
 * the answer on. A new authorization replaces the callback of the last one.
 */
public final class TaobaoLoginBridge {

    public static volatile TaobaoCallback callback;

    private TaobaoLoginBridge() {
    }
}
