package com.alrivik.feature.webwindow.nezha.plugin;

/**
 * Shows the promotions that CMS runs on web pages, through its bundled script.
 */
public class CmsPromotionPlugin extends AssetScriptPlugin {

    public CmsPromotionPlugin() {
        super("js/CmsPromotion.js", "cms_nezha_promotion_plugin_enable", true);
    }
}
