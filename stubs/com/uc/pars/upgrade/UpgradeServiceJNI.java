/*
 * Stand-in for the offline package (pars) SDK's native upgrade bridge (com.uc.pars.upgrade), which
 * no public registry serves. The native part that asked the app's download provider for files is
 * not part of this build, so the provider's callbacks (0 start, 1 progress, 2 url, 3 finish,
 * 4 fail) have no native side to go to and are logged.
 */
package com.uc.pars.upgrade;

import android.util.Log;

public final class UpgradeServiceJNI {
    private UpgradeServiceJNI() {
    }

    /** A download the native side asked the app's provider for. */
    public static class DlProviderListener {
        public final long providerId;

        public DlProviderListener(long providerId) {
            this.providerId = providerId;
        }
    }

    public static void onDlProviderCallback(int code, long providerId, int value, String text) {
        Log.d("ParsUpgrade", "provider " + providerId + " code=" + code + " value=" + value + (text != null ? " " + text : ""));
    }
}
