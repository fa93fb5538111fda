/*
 * Stand-in for the push SDK's per-app client registry (com.taobao.accs.client), which no public
 * registry serves: it maps a push service id to the class that receives its messages. Without a
 * push connection nothing is delivered; the map only answers what was registered.
 */
package com.taobao.accs.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class GlobalClientInfo {

    private static GlobalClientInfo sInstance;

    private final Map<String, String> services = new HashMap<>();

    private GlobalClientInfo() {
    }

    public static synchronized GlobalClientInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GlobalClientInfo();
        }
        return sInstance;
    }

    public synchronized void registerService(String serviceId, String serviceClassName) {
        services.put(serviceId, serviceClassName);
    }

    public synchronized String getService(String serviceId) {
        return services.get(serviceId);
    }
}
