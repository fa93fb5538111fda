/*
 * Stand-in for the web engine's font size plugin (com.uc.nezha.plugin.fontsize), which no public registry
 * serves. It observes the "font_size" setting and applies it to the page by script.
 */
package com.uc.nezha.plugin.fontsize;

import com.uc.nezha.base.settings.SettingProvider;
import com.uc.nezha.plugin.AbstractWebPlugin;

public class FontSizePlugin extends AbstractWebPlugin {
    private static final String KEY = "font_size";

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
            evaluateJavascript("document.documentElement.style.webkitTextSizeAdjust='" + value + "%';");
        }
    }
}
