/*
 * Stand-in for the web engine's no-image plugin (com.uc.nezha.plugin.noimage), which no public registry
 * serves. It observes the "no_image_mode" setting and applies it to the page by script.
 */
package com.uc.nezha.plugin.noimage;

import com.uc.nezha.base.settings.SettingProvider;
import com.uc.nezha.plugin.AbstractWebPlugin;

public class NoImagePlugin extends AbstractWebPlugin {
    private static final String KEY = "no_image_mode";

    @Override
    protected String[] getObserveKeys() {
        return new String[]{KEY};
    }

    @Override
    protected void onLoad() {
        apply();
    }

    @Override
    protected void onUnload() {
    }

    @Override
    public void onSettingChanged(String key) {
        apply();
    }

    /** Applies the current value of the setting to the page. */
    public void apply() {
        String value = SettingProvider.getString(KEY);
        if (value != null) {
            evaluateJavascript("1".equals(value) ? "Array.prototype.forEach.call(document.images,function(i){i.style.visibility='hidden';});" : "Array.prototype.forEach.call(document.images,function(i){i.style.visibility='';});");
        }
    }
}
