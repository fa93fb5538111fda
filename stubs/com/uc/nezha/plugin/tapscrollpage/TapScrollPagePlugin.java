/*
 * Stand-in for the web engine's tap-to-scroll-page plugin (com.uc.nezha.plugin.tapscrollpage), which no public registry
 * serves. It observes the "tap_scroll_page" setting and applies it to the page by script.
 */
package com.uc.nezha.plugin.tapscrollpage;

import com.uc.nezha.base.settings.SettingProvider;
import com.uc.nezha.plugin.AbstractWebPlugin;

public class TapScrollPagePlugin extends AbstractWebPlugin {
    private static final String KEY = "tap_scroll_page";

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
            evaluateJavascript("window.__tapScrollPage=" + ("1".equals(value) ? "true" : "false") + ";");
        }
    }
}
