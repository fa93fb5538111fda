/*
 * Stand-in for the bandwidth SDK's resource acceleration, which no public registry serves. The SDK
 * gives the loads of a page's resource (a url, matched whole or as a prefix) a bandwidth share for
 * a number of loads, and lets the named packages' held downloads go. Its strategy engine is not
 * part of this build (see com.uc.sanixa.bandwidth.BandwidthWorkerImpl), so no request can be
 * accelerated: every call answers false.
 */
package accel;

import java.util.List;

public final class ResourceAccelHelper {

    private ResourceAccelHelper() {
    }

    /**
     * @param url          the resource whose loads are to be accelerated
     * @param fullMatch    whether the url must match whole (else as a prefix)
     * @param bandwidth    the bandwidth share asked for (-1: the default)
     * @param times        for how many loads
     * @param packageNames the packages whose held downloads may go
     * @param source       who asks, for the SDK's stats
     * @return whether the acceleration was set up; always false without the SDK
     */
    public static boolean invoke(String url, boolean fullMatch, int bandwidth, int times, List<String> packageNames, String source) {
        return false;
    }
}
