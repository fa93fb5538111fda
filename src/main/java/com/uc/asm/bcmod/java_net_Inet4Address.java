/*
 * Caches Inet4Address.getHostAddress strings keyed by address.hashCode(), and fills the cache only
 * while RuntimeSettings.sIsForeground is true. In the background it returns a cached string if one
 * exists, and otherwise returns "" without calling through. A null address always gives "".
 */
package com.uc.asm.bcmod;

import androidx.annotation.Keep;

import com.alrivik.config.RuntimeSettings;

import java.util.concurrent.ConcurrentHashMap;

import java.net.Inet4Address;

@Keep
public class java_net_Inet4Address {
    private static final String TAG = "java_net_Inet4Address";

    private static ConcurrentHashMap<Integer, String> sIpMap = new ConcurrentHashMap<>();

    public static String getHostAddress(Inet4Address address) {
        if (address == null) {
            return "";
        }
        if (!RuntimeSettings.sIsForeground) {
            // For Inet4Address the hash is the 32-bit address value, so equal IPv4 addresses share
            // one entry.
            int key = address.hashCode();
            if (sIpMap.containsKey(key)) {
                String ip = sIpMap.get(key);
                return sIpMap.get(key);
            }
            return "";
        }

        int key = address.hashCode();
        if (sIpMap.containsKey(key)) {
            String ip = sIpMap.get(key);
            return sIpMap.get(key);
        }

        String ip = address.getHostAddress();
        sIpMap.put(key, ip);
        return ip;
    }
}
