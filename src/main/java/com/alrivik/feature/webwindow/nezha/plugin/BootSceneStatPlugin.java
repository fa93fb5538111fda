/*
 * Injects boot-scene globals into a page that a promotion trace marks as current. When the CMS
 * switch (on by default), the trace and the URL match all hold, the early script sets
 * window.__boot_scene__, __boot_traceid__ and __boot_coldstart__. After that first injection, and
 * for any other URL, the parent's script is returned.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.alrivik.business.stat.UtBootStatHelper;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.startup.trace.ActivePromotionTrace;

import cms.CmsConfig;

public class BootSceneStatPlugin extends AbstractWebPlugin {
    /**
     * Set once the globals have been returned, and never reset, so later matching URLs fall back
     * to the parent script.
     */
    private boolean injected = false;

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    protected void onLoad() {
    }

    @Override
    protected void onUnload() {
    }

    @Override
    public void onSettingChanged(String key) {
    }

    @Override
    public String getT0InjectJs(String url) {
        if (!injected && CmsConfig.getBoolean("cms_nezha_promotion_plugin_enable", true)
                && ActivePromotionTrace.isEnabled() && ActivePromotionTrace.isCurrentUrl(url)) {
            StringBuilder s = new StringBuilder();
            String bootScene = UtBootStatHelper.getInstance().getScene().getDesc();
            // When hasPendingBwLink is true, the scene is the fixed "qklink_nu" instead of the
            // recorded boot scene. Cold start is written as "1" or "0".
            s.append("window.__boot_scene__='")
                    .append(ActivePromotionTrace.hasPendingBwLink() ? "qklink_nu" : bootScene)
                    .append("';")
                    .append("window.__boot_traceid__='")
                    .append(ActivePromotionTrace.getTraceId()).append("';")
                    .append("window.__boot_coldstart__='")
                    .append(RuntimeSettings.sIsColdStart ? "1" : "0").append("';");
            // inject only once per plugin instance
            injected = true;
            return s.toString();
        }
        return super.getT0InjectJs(url);
    }
}
