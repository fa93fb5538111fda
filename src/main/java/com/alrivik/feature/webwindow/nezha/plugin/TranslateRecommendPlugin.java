package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Tells the app the language of a page, so it can offer to translate it.
 */
public class TranslateRecommendPlugin extends AssetScriptPlugin {

    public TranslateRecommendPlugin() {
        super("js/TranslateRecommend.js", "cms_page_translate_enable_recommend", true);
    }
}
