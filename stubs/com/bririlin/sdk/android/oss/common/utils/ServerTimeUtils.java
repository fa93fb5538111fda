/*
 * Stand-in for the object storage (OSS) Android SDK's server-time helper, which the app's SDK copy
 * keeps under this package and no public registry serves under it: the SDK signs requests with
 * the server's clock, so the app hands it the server time it learned (ms) and the helper keeps the
 * offset to the device clock.
 */
package com.bririlin.sdk.android.oss.common.utils;

public class ServerTimeUtils {

    private static volatile long sOffsetMillis;

    public static void setServerTime(long serverTimeMillis) {
        sOffsetMillis = serverTimeMillis - System.currentTimeMillis();
    }
}
