/*
 * Decides at launch whether the app opens on the browser home page or on chat, and holds that
 * choice in one shared instance. resolveStartUpScene first picks a switch value: the CMS startup
 * mode, then a value cached in a key-value store, then 3. It then runs through OS version,
 * sub-version flag, boot origin, authorization and cached scene to set the scene. saveStartUpScene
 * writes the scene that a later resolveStartUpScene reads back. isStartUpSwitchChat and
 * isStartUpFallback report the state left by the last resolveStartUpScene.
 */
package startup.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.business.stat.UtBootStatHelper;
import com.alrivik.startup.mode.StartUpScene;

import appcontext.AppContextHolder;
import fv2.KeyValueStore;
import util.StringUtils2;
import scheduler.StartupManager;
import cms.CmsConfig;
import appconfig.AppConfig;

public class StartUpConfig {
    /**
     * Defaults to "WEB", the value isWebStartUp checks for.
     */
    private String source = "WEB";
    @StartUpScene
    private String startUpScene = "BROWSER_HOME";
    /**
     * Stays 3 until resolveStartUpScene overwrites it.
     */
    private int startUpSwitch = 3;
    /**
     * Set only by a resolve that passes the OS and sub-version checks, so an early return keeps
     * the earlier value.
     */
    private boolean startUpFallback;

    private StartUpConfig() {
    }

    /**
     * The holder class is initialized on the first call, and JVM class initialization creates
     * exactly one instance even with concurrent callers.
     */
    public static StartUpConfig getInstance() {
        return InstanceHolder.get();
    }

    public void setStartUpInfo(String source, @StartUpScene String startUpScene) {
        this.source = source;
        this.startUpScene = startUpScene;
    }

    @StartUpScene
    public String getStartUpScene() {
        return startUpScene;
    }

    @StartUpScene
    public String resolveStartUpScene() {
        int cmsValue = AccountSwitchAction.INSTANCE.getCmsStartUpMode();
        // Stays 0 when there is no context, the cached string is empty, or it doesn't parse as an
        // integer.
        int bwValue = 0;
        Context context = AppContextHolder.getContext();
        if (context != null) {
            String bwCache = KeyValueStore.getString(context, "sp_dual_mode_bw_config", "key_start_up_mode", "");
            if (bwCache != null && bwCache.length() != 0) {
                try {
                    bwValue = Integer.parseInt(bwCache);
                } catch (Exception ignore) {
                    bwValue = 0;
                }
            }
        }

        // A positive CMS value wins. With CMS 0 and a cached "4" the switch is 4, and with both
        // non-positive it is 3.
        if (cmsValue > 0) {
            startUpSwitch = cmsValue;
        } else if (bwValue > 0) {
            startUpSwitch = bwValue;
        } else {
            startUpSwitch = 3;
        }
        // A switch of 1 is treated the same as 3.
        if (startUpSwitch == 1) {
            startUpSwitch = 3;
        }

        ULog.i("StartUpConfig", "initStartUpScene cmsValue = " + cmsValue + ", bwStartUpMode = " + bwValue + ", startUpSwitch = " + startUpSwitch);
        // Below Android 11 the result is always browser home, and the boot, authorization and
        // cached-scene checks are skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            startUpScene = "BROWSER_HOME";
            return startUpScene;
        }
        if (TextUtils.equals(DeviceInfo3.INSTANCE.getSubVersioin(), "rc0") && AppConfig.getInstance().getBoolean("qk_ai_chat_native_entry", false)) {
            startUpScene = "CHAT";
            return startUpScene;
        }

        String cachedScene = KeyValueStore.getString(AppContextHolder.getContext(), "1e19d4bc4b179b781d28afc59ecfc5f6", "key_startup_scene", "BROWSER_HOME");
        String memoryStartUpValue = CmsConfig.getValue("cms_enable_memory_startup_to_chat", "1");
        ULog.i("StartUpConfig", "isEnableMemoryStartupToChat value = " + memoryStartUpValue);
        // Memory startup is on when the CMS value is "1", which is also the default when the value
        // is absent.
        boolean enableMemoryStartupToChat = TextUtils.equals(memoryStartUpValue, "1");
        ULog.i("StartUpConfig", "isChatScene startUpScene = " + cachedScene + ", startUpSwitch = " + startUpSwitch + ", isEnableMemoryStartupToChat: " + enableMemoryStartupToChat);

        // Starts true so that only switch 4 with a failed authorization can cause a fallback.
        boolean isScreenCaptureAccountAuth = true;
        if (startUpSwitch == 4) {
            AccountSwitchAction action = AccountSwitchAction.INSTANCE;
            isScreenCaptureAccountAuth = action.isAuthorized();
            if (!isScreenCaptureAccountAuth) {
                action.onUnauthorized();
            }
        }

        startUpFallback = startUpSwitch == 4 && !isScreenCaptureAccountAuth;
        // Any boot origin other than the icon gives browser home, whatever the switch.
        if (!StringUtils2.isEqual(UtBootStatHelper.getInstance().getBootFrom(), UtBootStatHelper.BootFrom.ICON.name())) {
            startUpScene = "BROWSER_HOME";
        } else if (startUpSwitch != 2 && (startUpSwitch != 3 || !"CHAT".equals(cachedScene) || !enableMemoryStartupToChat) && !startUpFallback && (startUpSwitch != 4 || !"CHAT".equals(cachedScene) || !enableMemoryStartupToChat)) {
            startUpScene = "BROWSER_HOME";
        } else {
            startUpScene = "CHAT";
        }
        return startUpScene;
    }

    public boolean isStartUpSwitchChat() {
        return startUpSwitch == 2;
    }

    public boolean isWebStartUp() {
        return TextUtils.equals(source, "WEB") && StartupManager.instance.isEnabled();
    }

    public boolean isStartUpFallback() {
        return startUpFallback;
    }

    /**
     * The next resolveStartUpScene reads this value back as cachedScene.
     */
    public void saveStartUpScene(@StartUpScene String scene) {
        KeyValueStore.putString(AppContextHolder.getContext(), "1e19d4bc4b179b781d28afc59ecfc5f6", "key_startup_scene", scene);
    }

    private static class InstanceHolder {
        private static final StartUpConfig INSTANCE = new StartUpConfig();

        static StartUpConfig get() {
            return INSTANCE;
        }
    }
}
