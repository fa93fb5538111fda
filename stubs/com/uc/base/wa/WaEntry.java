/*
 * Stand-in for the WA stats SDK (com.uc.base.wa), an analytics service that no public registry
 * serves. Stats are written to the log instead of being uploaded.
 */
package com.uc.base.wa;

import android.util.Log;

public final class WaEntry {
    private WaEntry() {
    }

    /** Files a stat body under category; realtime asks for an immediate upload. */
    public static void commit(String category, boolean realtime, Object body) {
        Log.d("WaEntry", category + (realtime ? " (realtime) " : " ") + body);
    }
}
