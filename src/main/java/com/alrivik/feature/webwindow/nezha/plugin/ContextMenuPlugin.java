package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Tells the long-press menu what was pressed in the page (link, image, text), through its bundled script.
 * The tree names no remote key for its switch, so it stays on.
 */
public class ContextMenuPlugin extends AssetScriptPlugin {

    public ContextMenuPlugin() {
        super("js/ContextMenu.js", null, true);
    }
}
