/*
 * Stand-in for the web engine's plugin configuration (com.uc.nezha.plugin), which no public
 * registry serves: the plugin classes a web view is created with.
 */
package com.uc.nezha.plugin;

import java.util.List;

public class PluginConfig extends PluginList {

    @SafeVarargs
    public final PluginConfig add(Class<? extends AbstractWebPlugin>... pluginClasses) {
        if (pluginClasses != null) {
            for (Class<? extends AbstractWebPlugin> pluginClass : pluginClasses) {
                add(pluginClass);
            }
        }
        return this;
    }

    @SafeVarargs
    public final PluginConfig addPlugins(Class<? extends AbstractWebPlugin>... pluginClasses) {
        return add(pluginClasses);
    }

    /** The plugin classes in order; the list itself, so callers may drop a class from it. */
    public List<Class<? extends AbstractWebPlugin>> getPlugins() {
        return getPluginClasses();
    }
}
