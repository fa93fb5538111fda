/*
 * Caches InetAddress host-address strings and NetworkInterface address enumerations in
 * process-wide maps that are never evicted. A config value with default 1 picks what is cached: 0
 * bypasses both caches, 2 bypasses only the host-address cache, 3 bypasses only the enumeration
 * cache, and 1 or any other value caches both.
 */
package com.uc.asm.bcmod;

import androidx.annotation.Keep;

import fv2.KeyValueStore;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

@Keep
public class java_net_InetAddress {

    private static ConcurrentHashMap<String, String> sIpMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the interface's hashCode, and the same Enumeration object is handed to every later
     * caller with that key.
     */
    private static ConcurrentHashMap<Integer, Enumeration<InetAddress>> sInetAddressesMap = new ConcurrentHashMap<>();

    // Instrumentation type to be used
    private static final int INSTRUMENTATION_TYPE_NONE = 0;
    private static final int INSTRUMENTATION_TYPE_ALL = 1;
    private static final int INSTRUMENTATION_TYPE_GET_HOST_ADDRESS_NONE = 2;
    private static final int INSTRUMENTATION_TYPE_GET_INET_ADDRESSES_NONE = 3;

    /**
     * A null address gives "". Value 0 or 2 calls through. Any other value, including 3, caches by
     * address bytes (and scope) with no eviction.
     */
    public static String getHostAddress(InetAddress address) {
        if (address == null) {
            return "";
        }
        int instrumentationType = getInstrumentationType();

        if ((instrumentationType == INSTRUMENTATION_TYPE_NONE)
                || (instrumentationType == INSTRUMENTATION_TYPE_GET_HOST_ADDRESS_NONE)) {
            return address.getHostAddress();
        } else {
            String key = address instanceof Inet6Address
                    ? java_net_Inet6Address.cacheKey((Inet6Address) address)
                    : Arrays.toString(address.getAddress());
            if (sIpMap.containsKey(key)) {
                return sIpMap.get(key);
            }
            String ip = address.getHostAddress();
            sIpMap.put(key, ip);
            return ip;
        }
    }

    public static Enumeration<InetAddress> getInetAddresses(NetworkInterface socketImpl) {
        if (socketImpl == null) {
            // A null interface gives null rather than an empty enumeration, so callers must check
            // for it.
            return null;
        }

        int instrumentationType = getInstrumentationType();

        if ((instrumentationType == INSTRUMENTATION_TYPE_NONE)
                || (instrumentationType == INSTRUMENTATION_TYPE_GET_INET_ADDRESSES_NONE)) {
            return socketImpl.getInetAddresses();
        } else {
            int key = socketImpl.hashCode();
            if (sInetAddressesMap.containsKey(key)) {
                return sInetAddressesMap.get(key);
            }
            Enumeration<InetAddress> inetAddresses = socketImpl.getInetAddresses();
            sInetAddressesMap.put(key, inetAddresses);
            return inetAddresses;
        }
    }

    private static int getInstrumentationType() {
        // Read on each call, so a new value affects the next lookup, but entries already cached
        // stay in both maps.
        return KeyValueStore.getInt("cms_ip_instrumentation_cache_val_v2", INSTRUMENTATION_TYPE_ALL);
    }
}
