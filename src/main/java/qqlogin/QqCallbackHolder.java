package qqlogin;

/**
 * Holds the callback of the QQ authorization in flight, so that the QQ sign-in screen can hand
 * QQ's answer on. A new authorization replaces the callback of the last one.
 */
public final class QqCallbackHolder {

    public static volatile QqCallback callback;

    private QqCallbackHolder() {
    }
}
