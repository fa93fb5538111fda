package auth.sms;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.norveza.novel.platform.reader.ReaderSettingsHolder;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import org.json.JSONObject;

import app.reader3.ReaderSettings;
import app.skin2.SkinItem;
import appcontext.AppContextHolder;

/**
 * Covers flags, lists and single values. Every list getter returns an array rather than a
 * collection.
 */
public interface PrefsAccessor {
    String[] getAliases();
    boolean isEnabled();
    boolean isChecked();
    void setChecked(boolean checked);
    boolean isSupported();
    void setValue(String key, String value);
    String[] getHistoryList();
    boolean isCloudSyncEnabled();
    void clearCache();
    int getEnvironment();
    String[] getItems();
    /**
     * putConfig takes a JSONObject and setValue takes a string, each under a key.
     */
    void putConfig(String key, JSONObject jsonConfig);
    boolean isReady();
    boolean isAutoRead();
    String getVersion();
    int getVersionCode();
    void setVisible(boolean visible);
    boolean isDownloading();
    boolean isDebug();
    boolean isNightMode();
    int getFontSize();
    String getUserId();
    String[] getIdList();

    void refresh();

    String[] getShelfTags();
    String[] getLabels();
    String[] getFontList();
    String getDeviceId();
    int getLevel();
    int getMode();
    String getToken();

    String[] getNames();
    boolean isOffline();
    void reset();
    boolean checkFlag(String flagKey, boolean flagValue);
    long getTimestamp();
    boolean isSaved();

    /** Whether content recommendation is on; novel page URLs and book-info opens pass it on as 1 or 0. */
    boolean isContentRecommendEnabled();

    // ---- Reader host values and hooks. The tree names no remote key for them: each value comes
    // ---- from the reader's local book settings ("booksettings") or stays at its default (off /
    // ---- empty), and the host hooks have no work of their own in this build.

    /** Index of the current reader skin ("current_skin") in ReaderSettingsHolder's skin list; 0 when none matches. */
    default int getThemeIndex() {
        String skinName = SharedPrefsUtil.getString("booksettings", "current_skin", "");
        SkinItem[] skins = ReaderSettingsHolder.getFontList();
        if (!TextUtils.isEmpty(skinName) && skins != null) {
            for (int i = 0; i < skins.length; i++) {
                if (skins[i] != null && TextUtils.equals(skins[i].getName(), skinName)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** The reader theme, as the index of the current skin. */
    default int getTheme() {
        return getThemeIndex();
    }

    /** The read style (skin) index into the reader's skin list. */
    default int getReadStyleIndex() {
        return getThemeIndex();
    }

    /** The stored page-turn mode in the host's numbering: 2 = slide, 3 = curl, 1 = any other (scroll). */
    default int getPageTurnMode() {
        int mode = ReaderSettings.getPageTurnMode();
        return mode == 0 ? 2 : mode == 1 ? 3 : 1;
    }

    /** The auto page-turn speed step ("autoSpeed"), 6 by default as the setting panel uses. */
    default int getAutoTurnSpeed() {
        return SharedPrefsUtil.getInt("booksettings", "autoSpeed", 6);
    }

    /** 1 = portrait, 2 = landscape, from the reader's "screenOrientation_portrait" setting (portrait by default). */
    default int getReaderOrientation() {
        return SharedPrefsUtil.getBoolean("booksettings", "screenOrientation_portrait", true) ? 1 : 2;
    }

    default boolean isFullScreen() {
        return ReaderSettings.isFullScreen();
    }

    /** The reader mode (0 = normal). */
    default int getReaderMode() {
        return getMode();
    }

    /** The host's screen mode: 0 = phone layout (default), 1 = tablet layout. */
    default int getScreenMode() {
        return 0;
    }

    /** True while the current activity runs in multi-window (split screen) mode. */
    default boolean isSplitScreen() {
        Activity activity = AppContextHolder.getCurrentActivity();
        return activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    default boolean skipNavigationBarStyle() {
        return false;
    }

    default boolean useNaviBarStyle() {
        return !skipNavigationBarStyle();
    }

    /** The host's ad service level for reader ad pages; 0 (none) by default. */
    default int getAppService() {
        return 0;
    }

    default boolean hasCustomSlot() {
        return !TextUtils.isEmpty(getCustomSlotId());
    }

    /** The host's own ad slot id; empty, as the tree gives none. */
    default String getCustomSlotId() {
        return "";
    }

    /** Whether a reward video can be shown; the build has no video ad service. */
    default boolean isVideoAvailable() {
        return false;
    }

    default void showVideo() {
    }

    default void init() {
    }

    default void start() {
    }

    default void prepare() {
    }

    default void onSettingViewCreate() {
    }

    default void updateTheme(boolean force) {
    }

    default void onAccountChanged() {
    }

    default void triggerCloudSync() {
    }

    default void uploadDataLaHuoLogEvent() {
    }
}
