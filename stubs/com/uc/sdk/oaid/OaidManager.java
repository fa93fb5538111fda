/*
 * Stand-in for the OAID SDK (com.uc.sdk.oaid), which no public registry serves: the device's
 * open advertising id. The vendor id services are not reachable from this build, so there is no
 * id: every read answers "" and a request reports "".
 */
package com.uc.sdk.oaid;

import android.app.Application;
import android.content.Context;

public final class OaidManager {
    /** The version of the id SDK in use; 0 for none. */
    public static int sdkVersion = 0;

    private OaidManager() {
    }

    public static void init(Application application) {
    }

    /** The id read last, or "". */
    public static String getCachedOaid(Context context) {
        return "";
    }

    public static String getOaid(Context context) {
        return "";
    }

    /** Reads the id again from the system; "" when there is none. */
    public static String fetchOaid(Context context) {
        return "";
    }

    /** Asks for the newest id; the reporter is not called, as no id comes. */
    public static void requestLatestOaid(Context context, Object reporter) {
    }
}
