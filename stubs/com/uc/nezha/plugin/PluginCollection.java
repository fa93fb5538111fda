/*
 * Stand-in for the web engine's plugin collection (com.uc.nezha.plugin), which no public registry
 * serves: the ordered plugin classes a web view is built with.
 */
package com.uc.nezha.plugin;

import java.util.ArrayList;
import java.util.List;

public class PluginCollection {
    protected final ArrayList<Class<? extends AbstractWebPlugin>> mPluginClasses = new ArrayList<>();

    /** Adds the plugin class once; a class already present keeps its place. */
    public void add(Class<? extends AbstractWebPlugin> pluginClass) {
        if (pluginClass != null && !mPluginClasses.contains(pluginClass)) {
            mPluginClasses.add(pluginClass);
        }
    }

    /** The plugin classes in order; the list itself, so callers may drop a class from it. */
    public List<Class<? extends AbstractWebPlugin>> getPluginClasses() {
        return mPluginClasses;
    }
}
