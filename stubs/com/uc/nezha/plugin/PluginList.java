/*
 * Stand-in for the web engine's plugin list (com.uc.nezha.plugin), which no public registry serves.
 */
package com.uc.nezha.plugin;

public class PluginList extends PluginCollection {
    public boolean contains(Class<? extends AbstractWebPlugin> pluginClass) {
        return mPluginClasses.contains(pluginClass);
    }
}
