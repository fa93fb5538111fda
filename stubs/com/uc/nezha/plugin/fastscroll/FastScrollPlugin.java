/*
 * Stand-in for the web engine's fast-scroll bar plugin (com.uc.nezha.plugin.fastscroll), which no public registry
 * serves. It observes the "fast_scroll" setting and applies it to the page by script.
 */
package com.uc.nezha.plugin.fastscroll;

import com.uc.nezha.base.settings.SettingProvider;
import com.uc.nezha.plugin.AbstractWebPlugin;

public class FastScrollPlugin extends AbstractWebPlugin {
    private static final String KEY = "fast_scroll";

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
            evaluateJavascript("document.documentElement.style.scrollBehavior='" + ("1".equals(value) ? "auto" : "smooth") + "';");
        }
    }
}
