/*
 * Pushes the app's settings into the web core's global settings, either all of them at start-up or
 * one at a time as each settings notification arrives. The defaults read from AppConfig (false for
 * the switches, 1 for the ad filter, "" for the proxy) match what restoreDefaults writes, so a
 * reset and a first push leave the same core state. The first MSG_INIT_WEB_SETTING is the only
 * full push; after that, only notifications keep the core in step, and restoreDefaults or
 * N_ON_RECEIVE_US_BASE_DATA push settings again.
 */
package com.alrivik.webcore;

import android.content.Context;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import com.alrivik.feature.bookmarkhis.history.HistoryController2;
import com.alrivik.feature.useragent.UAController;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.webview.export.extension.GlobalSettings;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import appconfig.AppConfig;
import messaging.NotificationCenter;

/**
 * Keeps the web core's global settings in line with the app's settings. MSG_INIT_WEB_SETTING
 * pushes all of them once the core is up; each settings notification pushes the one that
 * changed. The user agent choice (N_CHANGE_SELECT_UA, arg1 the type) is handed on and then
 * announced with N_CHANGE_SELECT_UA_COMPLETE for the network settings. N_WIPE_CORE_RECORD clears
 * the core's records that msg.obj (int[] {web cache, cookies, saved passwords, ...}) selects;
 * N_RESTORE_DEFAULT_WEB_CORE puts the core's settings back to the app's defaults. Memory trims
 * and screen lock / unlock pause and resume the core's background work; MSG_ENABLE_WEBCORE_NETCUT
 * switches the core's network cut (msg.obj a Boolean, or arg1 1/0).
 */
public class WebSettingController extends BaseController {

    // App settings, as the toolbox, the settings pages and UNetSettings keep them.
    static final String KEY_SMART_NO_IMAGE = "setting_enable_smart_no_image";
    static final String KEY_SMART_READER = "setting_smart_reader";
    static final String KEY_ADAPT_SCREEN = "setting_enable_adapt_screen";
    static final String KEY_AD_FILTER_LEVEL = "setting_ad_filter_level";
    static final String KEY_NETWORK_PROXY = "setting_webcore_network_proxy";
    static final String KEY_DO_NOT_TRACK = "setting_do_not_track";

    // The core's global settings.
    static final String CORE_NIGHT_MODE = "IsNightMode";
    static final String CORE_INCOGNITO = "IsIncognitoMode";
    static final String CORE_NO_IMAGE = "PageEnableNoImage";
    static final String CORE_SMART_READER = "PageEnableSmartReader";
    static final String CORE_ADAPT_SCREEN = "PageEnableAdaptScreen";
    static final String CORE_AD_BLOCK_LEVEL = "PageAdBlockLevel";
    static final String CORE_NETWORK_PROXY = "NetworkProxy";
    static final String CORE_DO_NOT_TRACK = "PageEnableDoNotTrack";
    static final String CORE_UA_TYPE = "UserAgentType";
    static final String CORE_NETCUT = "EnableNetcut";
    static final String CORE_PAUSED = "CorePaused";
    static final String CORE_TRIM_MEMORY = "TrimMemoryLevel";

    /**
     * Set on the first MSG_INIT_WEB_SETTING and never cleared, so any later init message is
     * ignored.
     */
    private boolean mInitialized;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_INIT_WEB_SETTING) {
            if (!mInitialized) {
                mInitialized = true;
                applyAll();
            }
        } else if (what == MessageDef.MSG_ENABLE_WEBCORE_NETCUT) {
            // A Boolean in msg.obj wins; otherwise only arg1 equal to 1 enables, e.g. arg1 2 gives
            // false. A null msg turns the netcut off.
            boolean enable = msg != null && (msg.obj instanceof Boolean ? (Boolean) msg.obj : msg.arg1 == 1);
            GlobalSettings.setBoolValue(CORE_NETCUT, enable);
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_NIGHT_MODE_CHANGED) {
            GlobalSettings.setBoolValue(CORE_NIGHT_MODE, ResourceUtil.isNightMode());
        } else if (what == NotificationDef.N_INCOGNITO_MODE_CHANGED) {
            GlobalSettings.setBoolValue(CORE_INCOGNITO, HistoryController2.getInstance().isIncognito());
        } else if (what == NotificationDef.N_WIPE_CORE_RECORD) {
            wipe(msg == null ? null : msg.obj);
        } else if (what == NotificationDef.N_RESTORE_DEFAULT_WEB_CORE) {
            restoreDefaults();
        } else if (what == NotificationDef.N_CHANGE_SELECT_UA) {
            // An arg1 of 0 or below, or a null msg, falls back to the selected UA type. The
            // completion broadcast follows the core update, so listeners see the core already
            // changed.
            int type = msg != null && msg.arg1 > 0 ? msg.arg1 : UAController.getSelectedUaType();
            GlobalSettings.setIntValue(CORE_UA_TYPE, type);
            NotificationCenter.getInstance().broadcastWithArg(NotificationDef.N_CHANGE_SELECT_UA_COMPLETE, type);
        } else if (what == NotificationDef.N_ACTIVITY_TRIM_MEMORY) {
            // A null msg sends level 0 to the core.
            GlobalSettings.setIntValue(CORE_TRIM_MEMORY, msg == null ? 0 : msg.arg1);
        } else if (what == NotificationDef.N_SCREEN_LOCK) {
            GlobalSettings.setBoolValue(CORE_PAUSED, true);
        } else if (what == NotificationDef.N_SCREEN_UNLOCK) {
            GlobalSettings.setBoolValue(CORE_PAUSED, false);
        } else if (what == NotificationDef.N_CHANGE_NETWORK_PROXY) {
            // The proxy is read back from AppConfig rather than from msg, so the setting must be
            // stored before this notification.
            GlobalSettings.setStringValue(CORE_NETWORK_PROXY, AppConfig.getInstance().getString(KEY_NETWORK_PROXY, ""));
        } else if (what == NotificationDef.N_SMART_NO_IMAGE) {
            GlobalSettings.setBoolValue(CORE_NO_IMAGE, AppConfig.getInstance().getBoolean(KEY_SMART_NO_IMAGE, false));
        } else if (what == NotificationDef.N_SMART_READER) {
            GlobalSettings.setBoolValue(CORE_SMART_READER, AppConfig.getInstance().getBoolean(KEY_SMART_READER, false));
        } else if (what == NotificationDef.N_ADAPT_SCREEN) {
            GlobalSettings.setBoolValue(CORE_ADAPT_SCREEN, AppConfig.getInstance().getBoolean(KEY_ADAPT_SCREEN, false));
        } else if (what == NotificationDef.N_CHANGE_ADVANCED_AD_BLOCK_SWITCHER) {
            GlobalSettings.setIntValue(CORE_AD_BLOCK_LEVEL, AppConfig.getInstance().getInt(KEY_AD_FILTER_LEVEL, 1));
        } else if (what == NotificationDef.N_CHANGE_DO_NOT_TRACK) {
            GlobalSettings.setBoolValue(CORE_DO_NOT_TRACK, AppConfig.getInstance().getBoolean(KEY_DO_NOT_TRACK, false));
        } else if (what == NotificationDef.N_ON_RECEIVE_US_BASE_DATA) {
            // New base data may carry new defaults for the page settings.
            applyPageSettings();
        }
    }

    /**
     * Pushes night mode, incognito, UA type and proxy, then the page settings; it is used by the
     * first init and by restoreDefaults.
     */
    private void applyAll() {
        GlobalSettings.setBoolValue(CORE_NIGHT_MODE, ResourceUtil.isNightMode());
        GlobalSettings.setBoolValue(CORE_INCOGNITO, HistoryController2.getInstance().isIncognito());
        GlobalSettings.setIntValue(CORE_UA_TYPE, UAController.getSelectedUaType());
        GlobalSettings.setStringValue(CORE_NETWORK_PROXY, AppConfig.getInstance().getString(KEY_NETWORK_PROXY, ""));
        applyPageSettings();
    }

    /**
     * Pushes only the page-level settings, which new base data may change, leaving the other
     * settings as they are.
     */
    private void applyPageSettings() {
        AppConfig config = AppConfig.getInstance();
        GlobalSettings.setBoolValue(CORE_NO_IMAGE, config.getBoolean(KEY_SMART_NO_IMAGE, false));
        GlobalSettings.setBoolValue(CORE_SMART_READER, config.getBoolean(KEY_SMART_READER, false));
        GlobalSettings.setBoolValue(CORE_ADAPT_SCREEN, config.getBoolean(KEY_ADAPT_SCREEN, false));
        GlobalSettings.setIntValue(CORE_AD_BLOCK_LEVEL, config.getInt(KEY_AD_FILTER_LEVEL, 1));
        GlobalSettings.setBoolValue(CORE_DO_NOT_TRACK, config.getBoolean(KEY_DO_NOT_TRACK, false));
    }

    /**
     * Writes the defaults into AppConfig before applyAll, which reads them back; night mode,
     * incognito and UA type are not reset and are only pushed again.
     */
    private void restoreDefaults() {
        AppConfig config = AppConfig.getInstance();
        config.setBoolean(KEY_SMART_NO_IMAGE, false);
        config.setBoolean(KEY_SMART_READER, false);
        config.setBoolean(KEY_ADAPT_SCREEN, false);
        config.setInt(KEY_AD_FILTER_LEVEL, 1);
        config.setBoolean(KEY_DO_NOT_TRACK, false);
        config.setString(KEY_NETWORK_PROXY, "");
        applyAll();
    }

    /** flags: [0] web cache, [1] cookies, [2] saved passwords and form data. */
    private void wipe(Object obj) {
        // Anything other than an int[], null included, clears nothing.
        if (!(obj instanceof int[])) {
            return;
        }
        int[] flags = (int[]) obj;
        Context context = getContext();
        // Each flag is checked against the array's length and must be exactly 1, e.g. {1} clears
        // only web storage and {0, 1} only cookies.
        if (flags.length > 0 && flags[0] == 1) {
            WebStorage.getInstance().deleteAllData();
        }
        if (flags.length > 1 && flags[1] == 1) {
            CookieManager cookies = CookieManager.getInstance();
            cookies.removeAllCookies(null);
            // Flushes the cookie store once the removal has been requested.
            cookies.flush();
        }
        // Saved passwords and form data can only be cleared with a context; without one this step
        // is skipped silently.
        if (flags.length > 2 && flags[2] == 1 && context != null) {
            WebViewDatabase database = WebViewDatabase.getInstance(context);
            database.clearHttpAuthUsernamePassword();
            database.clearFormData();
        }
    }
}
