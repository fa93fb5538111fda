package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Translates the whole page in place, through its bundled script.
 */
public class PageTranslatePlugin extends AssetScriptPlugin {

    public PageTranslatePlugin() {
        super("js/PageTranslate.js", "cms_page_translate_enable", true);
    }
}
