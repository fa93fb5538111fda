/*
 * Stand-in for the web engine's user-agent feature (com.uc.nezha.feature.useragent), which no
 * public registry serves: keeps the user agent the engine sends and the extra params appended to it.
 */
package com.uc.nezha.feature.useragent;

import com.uc.nezha.base.settings.SettingProvider;

public class UserAgentFeature {
    public static final String KEY_CURRENT_UA = "current_ua_str";

    private volatile String mExtraParams;

    /** Sets the user agent of a type (for example mobile or desktop) and makes it the current one. */
    public void setUserAgent(String type, String userAgent) {
        SettingProvider.setString("ua_" + type, userAgent);
        SettingProvider.setString(KEY_CURRENT_UA, withExtra(userAgent));
    }

    public void updateExtraParams(String extraParams) {
        mExtraParams = extraParams;
    }

    private String withExtra(String userAgent) {
        String extra = mExtraParams;
        if (userAgent == null || extra == null || extra.isEmpty()) {
            return userAgent;
        }
        return userAgent + " " + extra;
    }
}
