/*
 * Keeps the loaded worker plugins, which join and leave through their onLoad and onUnload. It also
 * tracks which instance ids are attached. attach records the id and notifies each plugin; detach
 * notifies only for ids still recorded.
 */
package com.uc.application.pelvedor.plugin;

import com.uc.application.pelvedor.PLWInstance;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the loaded worker plugins and tells them about worker instances attaching and detaching. */
public final class PluginManager {
    private static final List<AbstractPLWPlugin> sPlugins = new CopyOnWriteArrayList<>();
    private static final Map<String, String> sInstances = new ConcurrentHashMap<>();

    private PluginManager() {
    }

    static void register(AbstractPLWPlugin plugin) {
        if (plugin != null && !sPlugins.contains(plugin)) {
            sPlugins.add(plugin);
        }
    }

    static void unregister(AbstractPLWPlugin plugin) {
        sPlugins.remove(plugin);
    }

    public static void attach(PLWInstance instance, String bizName) {
        if (instance == null || instance.getInstanceId() == null) {
            return;
        }
        // ConcurrentHashMap rejects null values, so a null business is stored as "". Attaching the
        // same id again overwrites it and notifies the plugins a second time.
        sInstances.put(instance.getInstanceId(), bizName != null ? bizName : "");
        for (AbstractPLWPlugin plugin : sPlugins) {
            // Plugins receive the bizName as given, which may be null.
            plugin.onInstanceAttached(instance.getInstanceId(), bizName);
        }
    }

    public static void detach(String instanceId) {
        // remove returns null for an id never attached or already detached, so each attach yields
        // at most one detach notice.
        if (instanceId == null || sInstances.remove(instanceId) == null) {
            return;
        }
        for (AbstractPLWPlugin plugin : sPlugins) {
            plugin.onInstanceDetached(instanceId);
        }
    }
}
