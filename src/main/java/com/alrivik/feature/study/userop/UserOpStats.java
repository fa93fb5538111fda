package com.alrivik.feature.study.userop;

import android.util.Log;

/**
 * Statistics of the scan pages' user operations (the vip icon of the home title bar). As with
 * the other user-op stats of this build, the events are written to the log.
 */
public final class UserOpStats {
    private static final String TAG = "UserOpStats";

    private UserOpStats() {
    }

    /** The vip icon was clicked: logged in (the purchase page opens) or not (login opens). */
    public static void statVipIconClick(boolean loggedIn) {
        Log.i(TAG, "vip_icon_click login=" + loggedIn);
    }
}
