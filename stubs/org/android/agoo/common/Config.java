/*
 * Stand-in for the push SDK's stored settings (org.android.agoo.common), which no public registry
 * serves. No push account is registered here, so no app key is stored.
 */
package org.android.agoo.common;

import android.content.Context;

public final class Config {

    private Config() {
    }

    /** The push app key stored for the app; none without a push SDK. */
    public static String c(Context context) {
        return null;
    }
}
