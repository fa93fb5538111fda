package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Marks in the page when its first content is drawn, so the app can time the first render.
 */
public class FirstRenderFlagPlugin extends AssetScriptPlugin {

    public FirstRenderFlagPlugin() {
        super("js/FirstRenderFlag.js", "cms_inject_first_render_flag_switch", true);
    }
}
