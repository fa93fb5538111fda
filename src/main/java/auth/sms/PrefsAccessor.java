package auth.sms;

import org.json.JSONObject;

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
}
