/*
 * Stand-in for the web engine's plugin registry (com.uc.nezha.plugin), which no public registry
 * serves: registers plugin classes in order.
 */
package com.uc.nezha.plugin;

public class PluginRegistry extends PluginConfig {
    @SafeVarargs
    public final void register(Class<? extends AbstractWebPlugin>... pluginClasses) {
        if (pluginClasses == null) {
            return;
        }
        for (Class<? extends AbstractWebPlugin> pluginClass : pluginClasses) {
            add(pluginClass);
        }
    }
}
