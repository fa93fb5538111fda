/*
 * Reports IPv6 as disabled for every manager passed, null included, without reading the argument.
 */
package com.uc.asm.bcmod;

import androidx.annotation.Keep;

import analytics.ipv6.Ipv6Manager;

@Keep
public class com_alibaba_analytics_core_ipv6_TnetIpv6Manager {
    private static final String TAG = "TnetIpv6Manager";

    public static boolean isEnable(Ipv6Manager manager) {
        return false;
    }
}
