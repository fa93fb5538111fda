package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Tells the long-press menu what was pressed in the page (link, image, text), through its bundled script.
 */
public class ContextMenuPlugin extends AssetScriptPlugin {

    public ContextMenuPlugin() {
        super("js/ContextMenu.js", "cms_nezha_context_menu_enable", true);
    }
}
