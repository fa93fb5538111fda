/*
 * Answers the PrefsAccessor queries by reading from and writing to shared singletons: the reader
 * settings model, mode switcher, app config, preference stores, sync manager and JS bridge. The
 * class keeps no instance state, so any number of instances behave the same. Each string-array
 * method returns a new array of four fixed key strings on every call, so a caller may change its
 * copy freely.
 */
package app.novel.bridge;

import android.text.TextUtils;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.settting.model.GarreMexModel;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.ucweb.common.util.msg.NotificationDef;

import org.json.JSONObject;

import auth.sms.PrefsAccessor;
import readermode.ReaderModeSettings;
import modeswitch.ModeSwitcher;
import syncguide.SyncSettingGuide;
import fv2.KeyValueStore;
import fv2.PreferenceStore;
import cms.CmsConfig;
import settings.stat.StatReporter;
import messaging.NotificationCenter;
import appconfig.AppConfig;
import app.bridge.js.NovelFrameworkInit;

public class DalmeRiaConfig implements PrefsAccessor {
    /**
     * Read once when the class initialises, with 1 when nothing is stored; getEnvironment returns
     * this cached field, so a later preference write is only seen if the field itself is
     * reassigned.
     */
    public static int serverEnvType = PreferenceStore.getInt(
        "novel_sq_server_env_type",
        1
    );
    /**
     * Loaded the same way as serverEnvType, from its own key, with the same default of 1.
     */
    public static int qkServerEnvType = PreferenceStore.getInt(
        "novel_qk_server_env_type",
        1
    );

    @Override
    public String getVersion() {
        return SoftInfo.getVersionName();
    }

    @Override
    public void setVisible(boolean isCheckNetwork) {
        ModeSwitcher.getInstance().setVisible(isCheckNetwork);
    }

    @Override
    public boolean isEnabled() {
        return GarreMexModel.getInstance().getReaderSettings().enabled;
    }

    @Override
    public int getFontSize() {
        return GarreMexModel.getInstance().getReaderSettings().textSize;
    }

    @Override
    public String getDeviceId() {
        // The local app config value is used when present, with the CMS config value passed as the
        // default; the CMS lookup runs on every call, even when the local key is set, because Java
        // evaluates arguments first.
        return AppConfig.getInstance().getString(
            "novel_noah_chapter_slotid",
            CmsConfig.getConfig(
                "qk_novel_noah_sdk_slot_chapter_middle",
                "10000411"
            )
        );
    }

    @Override
    public void putConfig(String key, JSONObject value) {
        // Nothing is stored here; the key and JSON are sent as an event through the JS SDK bridge.
        JsSdkBridge.getInstance().sendEvent(key, value);
    }

    @Override
    public String[] getItems() {
        return new String[]{
            "novel_reader_color1_h", "novel_reader_color2_h",
            "novel_reader_color3_h", "novel_reader_color4_h"
        };
    }


    @Override
    public String[] getLabels() {
        return new String[]{
            "novel_reader_color1_e", "novel_reader_color2_e",
            "novel_reader_color3_e", "novel_reader_color4_e"
        };
    }

    @Override
    public String[] getAliases() {
        return new String[]{
            "novel_reader_color1_a", "novel_reader_color2_a",
            "novel_reader_color3_a", "novel_reader_color4_a"
        };
    }

    @Override
    public String[] getIdList() {
        return new String[]{
            "novel_reader_color1_f", "novel_reader_color2_f",
            "novel_reader_color3_f", "novel_reader_color4_f"
        };
    }

    @Override
    public String[] getShelfTags() {
        return new String[]{
            "novel_reader_color1_i", "novel_reader_color2_i",
            "novel_reader_color3_i", "novel_reader_color4_i"
        };
    }

    @Override
    public String[] getFontList() {
        return new String[]{
            "novel_reader_select_1_color", "novel_reader_select_2_color",
            "novel_reader_select_3_color", "novel_reader_select_4_color"
        };
    }

    @Override
    public void reset() {
        NovelFrameworkInit.initTemplates();
    }

    @Override
    public boolean isOffline() {
        return ModeSwitcher.getInstance().isOffline();
    }

    @Override
    public String getUserId() {
        // Same two-level lookup as getDeviceId under reward video keys; getToken below uses the
        // same literal fallback under different keys.
        return AppConfig.getInstance().getString(
            "novel_noah_reward_video_goldcoin_slotid",
            CmsConfig.getConfig(
                "qk_novel_noah_slot_reward_video_goldcoin",
                "10000551"
            )
        );
    }

    @Override
    public String[] getNames() {
        return new String[]{
            "novel_reader_color1_c", "novel_reader_color2_c",
            "novel_reader_color3_c", "novel_reader_color4_c"
        };
    }

    @Override
    public String getToken() {
        return AppConfig.getInstance().getString(
            "novel_noah_reward_video_welfare_slotid",
            (CmsConfig.getConfig(
                "qk_novel_noah_slot_reward_video_welfare",
                "10000551"
            ))
        );
    }

    @Override
    public boolean isSaved() {
        return ReaderModeSettings.getInstance().isSaved();
    }

    @Override
    public int getEnvironment() {
        return serverEnvType;
    }

    @Override
    public boolean isCloudSyncEnabled() {
        return GarreMexModel.getInstance().getReaderSettings().syncEnabled;
    }

    @Override
    public int getLevel() {
        return GarreMexModel.getInstance().getReaderSettings().level;
    }

    @Override
    public String[] getHistoryList() {
        return new String[]{
            "novel_reader_color1_d", "novel_reader_color2_d",
            "novel_reader_color3_d", "novel_reader_color4_d"
        };
    }

    @Override
    public boolean isSupported() {
        // Any positive stored type counts as supported; 0 or a negative value does not, and an
        // absent key reads as 1, so true.
        return AppConfig.getInstance().getInt("setting_status_bar_type", 1) > 0;
    }

    @Override
    public boolean isDebug() {
        // Reports whether bookshelf sync is turned on in the sync setting manager.
        return SyncSettingManager.getInstance().isEnabled(SyncSettingType.BOOKSHELF);
    }

    @Override
    public int getVersionCode() {
        return GarreMexModel.getInstance().getReaderSettings().versionCode;
    }

    @Override
    public int getMode() {
        return GarreMexModel.getInstance().getReaderSettings().mode;
    }

    @Override
    public boolean isChecked() {
        // True only when getMode returns 3; every other mode gives false.
        return getMode() == 3;
    }

    @Override
    public boolean checkFlag(String key, boolean defaultValue) {
        return GarreMexModel.getInstance().getBoolean(key, defaultValue);
    }

    @Override
    public boolean isAutoRead() {
        return ModeSwitcher.getInstance().isAutoRead();
    }

    @Override
    public long getTimestamp() {
        // The per-user request time is preferred; the user id is read from the session service
        // each time a key is built.
        long mLastRequestTime = KeyValueStore.getLong(
            "key_sync_last_request_time_" + NovelSDKEngine.getInstance().getSessionService().getUserId(),
            0
        );
        // Zero or negative means no request time, so the fetch time string of the same user is
        // tried. Example: request time 0 and fetch string "1700" returns 1700; a fetch string of
        // "abc" makes parseLong throw, the catch swallows it and 0 is returned.
        if (mLastRequestTime <= 0) {
            try {
                String time = PreferenceStore.getString(
                    "key_sync_last_fetch_time_" + NovelSDKEngine.getInstance().getSessionService().getUserId(),
                    "0"
                );
                // An empty or "0" string leaves the request value as it was, which may be
                // negative.
                if (!TextUtils.isEmpty(time) && !time.equals("0")) {
                    mLastRequestTime = Long.parseLong(PreferenceStore.getString(
                        "key_sync_last_fetch_time_" + NovelSDKEngine.getInstance().getSessionService().getUserId(),
                        "0"
                    ));
                }
            } catch (Exception ignored) {

            }
        }

        return mLastRequestTime;
    }

    @Override
    public void setValue(String key, String value) {
        GarreMexModel.getInstance().putSetting(key, value);
    }

    @Override
    public void refresh() {
        SyncSettingGuide.getInstance().show(SyncSettingType.BOOKSHELF);
    }

    @Override
    public boolean isDownloading() {
        return ReleaseConfig.isDEBUG();
    }

    @Override
    public boolean isReady() {
        return ReaderModeSettings.getInstance().isReady();
    }

    @Override
    public boolean isNightMode() {
        return appconfig.ConfigHelper.isNightMode();
    }

    @Override
    public void clearCache() {
        // Hands a new BaseInitCheckTask to ThreadManager instead of running it on the caller's
        // stack.
        ThreadManager.post(new BaseInitCheckTask());
    }

    @Override
    public void setChecked(boolean checked) {
        // Returns early when the flag already holds this value, so no write, notification or stat
        // report happens for a repeat call.
        if (checked == AppConfig.getInstance().getBoolean(
            "setting_night_mode_default_close", false
        )) {
            return;
        }
        AppConfig.getInstance().putBoolean("setting_night_mode_default_close", checked);
        // Theme mode follows the flag, 1 for true and 0 for false; both keys are written before
        // the notification so listeners that read them see the new values.
        AppConfig.getInstance().putInt(
            "setting_system_current_theme_mode", checked ? 1 : 0
        );
        NotificationCenter.getInstance().send(NotificationDef.N_NIGHT_MODE_CHANGED, null);

        // The stat report comes last and only for an actual change.
        StatReporter.reportSetting("novel", checked);
    }


    /**
     * The tree names no remote switch for content recommendation, so the value is held locally and
     * stays off until set.
     */
    @Override
    public boolean isContentRecommendEnabled() {
        return PreferenceStore.getBoolean("novel_content_recommend_enabled", false);
    }
}
