/*
 * Stand-in for the on-device AI feature SDK (com.uc.wamafeature), which no public registry
 * serves: which AI modules have their resources on the device.
 */
package com.uc.wamafeature;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class WamaModuleChecker {
    private static final Set<String> READY = ConcurrentHashMap.newKeySet();

    private WamaModuleChecker() {
    }

    public static boolean isReady(String module) {
        return module != null && READY.contains(module);
    }

    /** Records that the module's resources are on the device (or no longer are). */
    public static void setReady(String module, boolean ready) {
        if (module == null) {
            return;
        }
        if (ready) {
            READY.add(module);
        } else {
            READY.remove(module);
        }
    }
}
