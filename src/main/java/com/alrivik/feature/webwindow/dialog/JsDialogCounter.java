package com.alrivik.feature.webwindow.dialog;

import android.os.SystemClock;
import android.text.TextUtils;

/**
 * Tells when a page pesters with JS dialogs: a host that opens a dialog again within a short time
 * after the last one was closed, several times in a row, is disturbing. The web view then cancels
 * its next dialog and resets the count.
 */
public final class JsDialogCounter {

    /** A dialog opened sooner than this after the last one closed counts as a repeat. */
    private static final long REPEAT_INTERVAL_MS = 1500L;
    /** This many dialogs in a row from one host are disturbing. */
    private static final int DISTURB_COUNT = 3;

    private static String lastHost;
    private static int count;
    private static long lastDismissTime;

    private JsDialogCounter() {
    }

    /** Counts a dialog of host. */
    public static synchronized void countDialog(String host) {
        long now = SystemClock.elapsedRealtime();
        boolean sameHost = TextUtils.equals(host, lastHost);
        boolean quickRepeat = lastDismissTime > 0 && now - lastDismissTime <= REPEAT_INTERVAL_MS;
        if (sameHost && quickRepeat) {
            count++;
        } else {
            count = 1;
        }
        lastHost = host;
    }

    /** A dialog was closed. */
    public static synchronized void onDialogDismiss() {
        lastDismissTime = SystemClock.elapsedRealtime();
    }

    /** Whether the host of the last dialog has opened too many in a row. */
    public static synchronized boolean isDisturbing() {
        return count >= DISTURB_COUNT;
    }

    /** Starts counting afresh. */
    public static synchronized void reset() {
        count = 0;
        lastHost = null;
        lastDismissTime = 0;
    }
}
