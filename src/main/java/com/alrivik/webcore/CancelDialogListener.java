package com.alrivik.webcore;

/**
 * Remembers, for this process, that the app was activated by a promotion (browser-wake) link,
 * so later start-up reports can tell such a start apart.
 */
public final class CancelDialogListener {

    private static volatile boolean activated;

    private CancelDialogListener() {
    }

    public static void markActivated() {
        activated = true;
    }

    public static boolean isActivated() {
        return activated;
    }
}
