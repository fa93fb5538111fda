package com.uc.asm.bcmod;

import androidx.annotation.Keep;

import fv2.KeyValueStore;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import java.net.Inet6Address;
import java.net.NetworkInterface;

@Keep
public class java_net_Inet6Address {

    // Instrumentation type to be used
    private static final int INSTRUMENTATION_TYPE_NONE = 0;
    private static final int INSTRUMENTATION_TYPE_ALL = 1;
    private static final int INSTRUMENTATION_TYPE_GET_HOST_ADDRESS_NONE = 2;

    private static ConcurrentHashMap<String, String> sIpMap = new ConcurrentHashMap<>();

    /**
     * A null address gives "". Config value 0 or 2 calls through every time. Any other value,
     * including the default 1, caches the string by address bytes and scope for the life of the
     * process.
     */
    public static String getHostAddress(Inet6Address address) {
        if (address == null) {
            return "";
        }
        int instrumentationType = getInstrumentationType();

        if ((instrumentationType == INSTRUMENTATION_TYPE_NONE)
                || (instrumentationType == INSTRUMENTATION_TYPE_GET_HOST_ADDRESS_NONE)) {
            return address.getHostAddress();
        } else {
            String key = cacheKey(address);
            if (sIpMap.containsKey(key)) {
                return sIpMap.get(key);
            }
            String ip = address.getHostAddress();
            sIpMap.put(key, ip);
            return ip;
        }
    }

    /**
     * The cache key: address bytes, scope id and scoped interface name. java_net_InetAddress keys its
     * IPv6 addresses by it too.
     */
    static String cacheKey(Inet6Address address) {
        NetworkInterface scoped = address.getScopedInterface();
        return Arrays.toString(address.getAddress()) + "%" + address.getScopeId() + "%"
                + (scoped == null ? "" : scoped.getName());
    }

    private static int getInstrumentationType() {
        // Returns 1 (ALL) when the key is unset, so caching is on by default.
        return KeyValueStore.getInt("cms_ip_instrumentation_cache_val_ipv6", INSTRUMENTATION_TYPE_ALL);
    }
}
