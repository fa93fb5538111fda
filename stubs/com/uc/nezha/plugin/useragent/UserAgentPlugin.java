/*
 * Stand-in for the web engine's user-agent plugin (com.uc.nezha.plugin.useragent), which no public registry
 * serves. It observes the "current_ua_str" setting and applies it to the page by script.
 */
package com.uc.nezha.plugin.useragent;

import com.uc.nezha.base.settings.SettingProvider;
import com.uc.nezha.plugin.AbstractWebPlugin;

public class UserAgentPlugin extends AbstractWebPlugin {
    private static final String KEY = "current_ua_str";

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

    /** Re-applies the current user agent to the page (after the container went back home). */
    public void g() {
        apply();
    }

    /** Applies the current value of the setting to the page. */
    public void apply() {
        String value = SettingProvider.getString(KEY);
        if (value != null) {
            evaluateJavascript("window.__nezhaUserAgent=" + org.json.JSONObject.quote(value) + ";");
        }
    }
}
