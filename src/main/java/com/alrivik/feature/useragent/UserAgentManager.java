package com.alrivik.feature.useragent;

import android.os.Build;
import android.text.TextUtils;

import com.alrivik.config.LanguageUtil;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.useragent.model.UaForbiddenRules;
import com.alrivik.webcore.WebUserAgent;
import com.uc.nezha.base.settings.SettingProvider;
import com.uc.nezha.feature.useragent.UserAgentFeature;

import app.features.FeatureRegistry;
import container.WebContainer;

/**
 * The user agent the app sends: the web core's template with this device's values filled in for
 * the Android type, or the agent the engine keeps for the type the user chose (see
 * {@link UAController}: 1 Android, 2 PC, 3 iPhone). Sites on the forbidden rules always get the
 * Android agent.
 */
public final class UserAgentManager {

    /** The engine's agent keys of the three types, as useragent.device.UserAgentManager sets them. */
    private static final String KEY_DEFAULT = "MobileUADefault";
    private static final String KEY_PC = "MobileUAChrome";
    private static final String KEY_IPHONE = "MobileUAIphone";

    private UserAgentManager() {
    }

    private static final class Holder {
        static final UserAgentManager INSTANCE = new UserAgentManager();
    }

    public static UserAgentManager getInstance() {
        return Holder.INSTANCE;
    }

    /** The type the user chose, one of the UAController types. */
    public int getCurrentUaType() {
        return UAController.getSelectedUaType();
    }

    /** The web core's template, placeholders not yet filled. */
    public String getBaseUserAgent() {
        return WebUserAgent.getTemplate();
    }

    /**
     * Fills a template's placeholders: app version, Android version, language ("zh-CN" when none)
     * and device ("MODEL Build/ID"). An empty template gives "".
     */
    public String buildUserAgent(String template) {
        if (TextUtils.isEmpty(template)) {
            return "";
        }
        String version = SoftInfo.getVersionName();
        String language = LanguageUtil.getLanguageTag();
        if (TextUtils.isEmpty(language)) {
            language = "zh-CN";
        }
        return template
                .replace("$version_uc_platform$", version == null ? "" : version)
                .replace("$os_version$", "Android " + Build.VERSION.RELEASE)
                .replace("$lang$", language)
                .replace("$devicename$", Build.MODEL + " Build/" + Build.ID);
    }

    /** The Android agent: the filled template. */
    public String getDefaultUserAgent() {
        return buildUserAgent(getBaseUserAgent());
    }

    /** The agent of the chosen type. */
    public String getUserAgent() {
        return getUserAgent(getCurrentUaType());
    }

    /**
     * The agent of a type: the one the engine keeps for PC or iPhone, the Android agent for the
     * Android type, for other types and when the engine keeps none.
     */
    public String getUserAgent(int uaType) {
        String key;
        if (uaType == UAController.UA_TYPE_PC) {
            key = KEY_PC;
        } else if (uaType == UAController.UA_TYPE_IPHONE) {
            key = KEY_IPHONE;
        } else {
            return getDefaultUserAgent();
        }
        String agent = SettingProvider.getString("ua_" + key);
        return TextUtils.isEmpty(agent) ? getDefaultUserAgent() : agent;
    }

    /** The agent for a site (host or url): the Android agent where a custom agent is forbidden. */
    public String getUserAgent(String hostOrUrl) {
        if (!TextUtils.isEmpty(hostOrUrl) && UaForbiddenRules.getInstance().shouldForbid(hostOrUrl)) {
            return getDefaultUserAgent();
        }
        return getUserAgent();
    }

    /** Makes the Android agent the engine's default. */
    public void applyGlobalDefaultUa() {
        UserAgentFeature feature = FeatureRegistry.get(UserAgentFeature.class);
        if (feature != null) {
            feature.setUserAgent(KEY_DEFAULT, getDefaultUserAgent());
        }
    }

    /** Gives a page container the agent for the url it is about to load. */
    public void applyUserAgent(WebContainer container, String url) {
        if (container == null) {
            return;
        }
        container.getExtras().put(UserAgentFeature.KEY_CURRENT_UA, getUserAgent(url));
    }
}
