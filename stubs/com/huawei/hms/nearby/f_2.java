package com.huawei.hms.nearby;

import android.util.Log;

/**
 * Stand-in for the Huawei HMS Nearby SDK's logger (com.huawei.hms:nearby, served by no public
 * registry that this build reaches; the name is the SDK's shrunk one): writes an info line.
 */
public final class f_2 {

    private f_2() {
    }

    public static void a(String tag, String message) {
        Log.i(tag, message);
    }
}
