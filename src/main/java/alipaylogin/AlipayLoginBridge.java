package alipaylogin;

/**
 * Holds the callback of the Alipay authorization in flight, so that the sign-in handler can hand
 * the answer on. A new authorization replaces the callback of the last one.
 */
public final class AlipayLoginBridge {

    public static volatile AlipayCallback callback;

    private AlipayLoginBridge() {
    }
}
