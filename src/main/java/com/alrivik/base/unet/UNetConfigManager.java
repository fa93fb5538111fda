package com.alrivik.base.unet;

import android.content.Context;
import android.content.SharedPreferences;

import com.uc.base.net.unet.impl.UnetManager;
import com.uc.base.net.unet.impl.UnetSettingValue;

import appcontext.AppContextHolder;

/**
 * The UNet settings that the developer panels change and that {@link UNetSettings} reads when the
 * engine starts: environment, log level, vlog info, intranet (vsibkre) detection, kernel bridge,
 * js plugin, the local config switch and the clear-cache mark. They are kept in shared
 * preferences, so most of them take effect on the next start; environment and log level are
 * handed to the engine at once as well.
 */
public final class UNetConfigManager {

    private static final String PREFS = "unet_config";
    private static final String KEY_ENV = "env_type";
    private static final String KEY_LOG_LEVEL = "log_level";
    private static final String KEY_VLOG = "vlog_info";
    private static final String KEY_INTRANET = "intranet_enabled";
    private static final String KEY_KERNEL_BRIDGE = "kernel_bridge";
    private static final String KEY_JS_PLUGIN = "js_plugin";
    private static final String KEY_CONFIG_DISABLED = "config_disabled";
    private static final String KEY_CLEAR_CACHE = "clear_cache";

    public static final class InstanceHolder {
        public static final UNetConfigManager instance = new UNetConfigManager();

        private InstanceHolder() {
        }
    }

    public static UNetConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    private UNetConfigManager() {
    }

    private SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean getBoolean(String key, boolean def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /** The stored environment; RELEASE when none was chosen or the stored one is unknown. */
    public UnetSettingValue.EnvType getEnvType() {
        SharedPreferences sp = prefs();
        int ordinal = sp == null ? 0 : sp.getInt(KEY_ENV, 0);
        UnetSettingValue.EnvType[] values = UnetSettingValue.EnvType.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : UnetSettingValue.EnvType.RELEASE;
    }

    public void setEnvType(UnetSettingValue.EnvType envType) {
        UnetSettingValue.EnvType env = envType == null ? UnetSettingValue.EnvType.RELEASE : envType;
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(KEY_ENV, env.ordinal()).apply();
        }
        UnetManager.getInstance().setEnvType(env);
    }

    /** Whether a log level was chosen here (else UNetSettings takes the one of its config). */
    public boolean hasLogLevel() {
        SharedPreferences sp = prefs();
        return sp != null && sp.contains(KEY_LOG_LEVEL);
    }

    /** The chosen log level (-1 debug .. 3 fatal); 2 (error) when none was chosen. */
    public int getLogLevel() {
        SharedPreferences sp = prefs();
        return sp == null ? 2 : sp.getInt(KEY_LOG_LEVEL, 2);
    }

    public void setLogLevel(int level) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(KEY_LOG_LEVEL, level).apply();
        }
        UnetManager.getInstance().setLogLevel(level);
    }

    public String getVLogInfo() {
        SharedPreferences sp = prefs();
        return sp == null ? "" : sp.getString(KEY_VLOG, "");
    }

    public void setVLogInfo(String info) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(KEY_VLOG, info == null ? "" : info).apply();
        }
    }

    /** Intranet (vsibkre) access: turned on only after a successful intranet detection. */
    public boolean isIntranetEnabled() {
        return getBoolean(KEY_INTRANET, false);
    }

    public void setIntranetEnabled(boolean enabled) {
        putBoolean(KEY_INTRANET, enabled);
    }

    public boolean isVsibkreEnabled() {
        return isIntranetEnabled();
    }

    public void setVsibkreEnabled(boolean enabled) {
        setIntranetEnabled(enabled);
    }

    public boolean isVsibkreDisabled() {
        return !isIntranetEnabled();
    }

    /** The kernel (network hosting) bridge switch as set here; null when never set. */
    public Boolean getNetworkHostingEnabled() {
        SharedPreferences sp = prefs();
        if (sp == null || !sp.contains(KEY_KERNEL_BRIDGE)) {
            return null;
        }
        return sp.getBoolean(KEY_KERNEL_BRIDGE, false);
    }

    public void setKernelBridgeEnabled(boolean enabled) {
        putBoolean(KEY_KERNEL_BRIDGE, enabled);
    }

    public void setNativeBridge(Boolean enabled) {
        setKernelBridgeEnabled(enabled != null && enabled);
    }

    public boolean isJsPluginEnabled() {
        return getBoolean(KEY_JS_PLUGIN, false);
    }

    public void setJsPluginEnabled(boolean enabled) {
        putBoolean(KEY_JS_PLUGIN, enabled);
    }

    /** Whether the local unet.config.ini is ignored (from the next start). */
    public boolean isConfigDisabled() {
        return getBoolean(KEY_CONFIG_DISABLED, false);
    }

    public void setConfigDisabled(boolean disabled) {
        putBoolean(KEY_CONFIG_DISABLED, disabled);
    }

    public boolean isLocalConfigDisabled() {
        return isConfigDisabled();
    }

    /** Whether the engine's cache is marked to be cleared on the next start. */
    public boolean isClearCacheEnabled() {
        return getBoolean(KEY_CLEAR_CACHE, false);
    }

    public void setClearCache(boolean clear) {
        putBoolean(KEY_CLEAR_CACHE, clear);
    }

    public boolean isCacheCleared() {
        return isClearCacheEnabled();
    }

    public void clearCache(boolean clear) {
        setClearCache(clear);
    }
}
