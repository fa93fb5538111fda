/* Stand-in for the map service SDK (com.amap): no map service is reachable here, so this draws no tiles and only keeps what the callers set. */
package com.amap.apis.utils.core.api;

/** Whether the SDK may collect device information; off here. */
public final class AMapUtilCoreApi {
    private static volatile boolean collectInfoEnable;

    private AMapUtilCoreApi() {
    }

    public static void setCollectInfoEnable(boolean enable) {
        collectInfoEnable = enable;
    }

    public static boolean isCollectInfoEnable() {
        return collectInfoEnable;
    }
}
