package logswitch;

import android.util.Log;

/** The log switch of the plan-config merge: its detail lines are written when debug logging is on for its tag. */
public final class AddMorePageData {
    private static final String TAG = "PlanConfig";

    private AddMorePageData() {
    }

    public static boolean isLogEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
