package downloadsettings;

import android.text.TextUtils;

import com.alrivik.config.PathConfig;
import com.alrivik.model.SettingFlags;
import com.alrivik.services.download.DeviceInfo2;

/**
 * The user's download settings: where files are saved, whether downloads wait for Wi-Fi, how
 * many connections a task uses and whether a task may resume. Each is a local setting; until
 * one is set it keeps its default (the download root, off, the device's count, off).
 */
public final class CacheConfig {

    private static final String KEY_DOWNLOAD_PATH = "download_setting_path";
    private static final String KEY_WIFI_ONLY = "download_setting_wifi_only";
    private static final String KEY_THREAD_COUNT = "download_setting_thread_count";
    private static final String KEY_RESUMABLE = "download_setting_resumable";

    /** The connections per task before the user picks a count: the device-derived count. */
    public static final int DEFAULT_THREAD_COUNT = DeviceInfo2.getThreadCount(null);

    private CacheConfig() {
    }

    /** The folder new downloads are saved to. */
    public static String getDownloadPath() {
        String path = SettingFlags.getString(KEY_DOWNLOAD_PATH, null);
        return TextUtils.isEmpty(path) ? PathConfig.getDownloadRootPath() : path;
    }

    /** Sets the folder new downloads are saved to (the settings' folder page). */
    public static void setDownloadPath(String path) {
        SettingFlags.setString(KEY_DOWNLOAD_PATH, path);
    }

    /** Whether downloads only run on Wi-Fi. */
    public static boolean isWifiOnly() {
        return SettingFlags.getBoolean(KEY_WIFI_ONLY, false);
    }

    public static void setWifiOnly(boolean wifiOnly) {
        SettingFlags.setBoolean(KEY_WIFI_ONLY, wifiOnly);
    }

    /** The connections a new task uses. */
    public static int getThreadCount() {
        return SettingFlags.getInt(KEY_THREAD_COUNT, DEFAULT_THREAD_COUNT);
    }

    /** Whether a new web task may resume after an interruption. */
    public static boolean isResumableEnabled() {
        return SettingFlags.getBoolean(KEY_RESUMABLE, false);
    }
}
