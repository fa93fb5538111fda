package com.alrivik.feature.webwindow.nezha.plugin;

import appconfig.AppConfig;

/**
 * The page inspector of debug builds: its script lets the page be inspected from the debug tools.
 */
public class InspectPlugin extends AssetScriptPlugin {

    public InspectPlugin() {
        super("js/Inspect.js", null, true);
    }

    /** Only debug builds have the inspector. */
    public static boolean isEnabled() {
        return AppConfig.isDebugBuild;
    }
}
