/*
 * Exposes a configuration store made of boolean state flags, host, domain, path and keyword lists,
 * integer settings such as timeout, retry count and priority, and identity strings such as
 * version, flavor and user agent. Writes go through putString and writeConfig, while flush, sync
 * and reset act on the store as a whole. checkFlag takes a default value alongside the flag name.
 */
package app.auth;

import org.json.JSONObject;

public interface ConfigStore {
    String[] getAllowedHosts();

    String[] getBlockedHosts();

    boolean isCacheEnabled();

    boolean isDebugMode();

    boolean isDirty();

    boolean isLocked();

    boolean isOffline();

    boolean isPreloadEnabled();

    boolean isRegistered();

    boolean isReady();

    boolean isSecure();

    boolean isTrusted();

    boolean isValid();

    String[] getKeywords();

    String getKey();

    String[] getNames();

    String[] getPaths();

    String[] getTags();

    String[] getWhitelist();

    boolean checkFlag(String flag, boolean defaultValue);

    String[] getDomains();

    void flush();

    String getFlavor();

    long getLastUpdated();

    String getUserAgent();

    String getVersion();

    void putString(String key, String value);

    void writeConfig(String key, JSONObject value);

    int getCount();

    int getLevel();

    int getPriority();

    int getRetryCount();

    int getTimeout();

    void setVerbose(boolean value);

    void setVisible(boolean value);

    void sync();

    void reset();
}
