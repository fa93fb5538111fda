/*
 * Declares three string getters: app version, channel id and utdid.
 */
package app.info;

public interface AppInfoProvider {
    String getAppVersion();
    String getChannelId();
    String getUtdid();
}
