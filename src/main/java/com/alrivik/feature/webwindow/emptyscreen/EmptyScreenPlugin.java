package com.alrivik.feature.webwindow.emptyscreen;

import com.alrivik.feature.webwindow.nezha.plugin.AssetScriptPlugin;

/**
 * Watches web pages for a blank (white) screen: its bundled script checks the page after it loads
 * and tells the app (MSG_EMPTY_SCREEN_IN_WEB_VIEW) when nothing was drawn. Registered only while
 * EmptyScreenConfig is on.
 */
public class EmptyScreenPlugin extends AssetScriptPlugin {

    public EmptyScreenPlugin() {
        super("js/EmptyScreen.js", null, true);
    }
}
