package com.alrivik.feature.webwindow.dialog;

import android.os.SystemClock;
import android.text.TextUtils;

/**
 * Counts the script dialogs (alert, confirm, prompt) that pages open, to spot a page that keeps
 * opening them: several dialogs from the same host, each soon after the previous one was closed,
 * count as disturbing.
 */
public final class JsDialogCounter {

    /** Dialogs in a row from one host after which the page counts as disturbing. */
    private static final int DISTURB_COUNT = 3;
    /** A dialog opened within this time after the last one closed continues the row. */
    private static final long DISTURB_INTERVAL_MS = 1500L;

    private static String sHost;
    private static int sCount;
    private static long sLastDismissTime;

    private JsDialogCounter() {
    }

    /** Records a dialog opened by a page of that host. */
    public static synchronized void countDialog(String host) {
        long now = SystemClock.uptimeMillis();
        boolean sameHost = TextUtils.equals(host, sHost);
        boolean quick = sLastDismissTime > 0 && now - sLastDismissTime <= DISTURB_INTERVAL_MS;
        if (sameHost && (quick || sCount == 0)) {
            sCount++;
        } else {
            sHost = host;
            sCount = 1;
        }
    }

    /** Records that the dialog shown was closed. */
    public static synchronized void onDialogDismiss() {
        sLastDismissTime = SystemClock.uptimeMillis();
    }

    /** Whether the current host has opened enough dialogs in a row to count as disturbing. */
    public static synchronized boolean isDisturbing() {
        return sCount >= DISTURB_COUNT;
    }

    public static synchronized void reset() {
        sHost = null;
        sCount = 0;
        sLastDismissTime = 0;
    }
}
