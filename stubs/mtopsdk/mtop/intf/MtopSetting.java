package mtopsdk.mtop.intf;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the mobile gateway (MTOP) SDK's per-instance settings: the app key index, the app
 * version and the gateway domains of each environment, kept for the instance they are set for. No
 * gateway request is made here.
 */
public final class MtopSetting {

    /** The settings of one gateway instance. */
    static final class Settings {
        int onlineKeyIndex;
        int dailyKeyIndex;
        String appVersion;
        String onlineDomain;
        String preDomain;
        String dailyDomain;
    }

    private static final Map<String, Settings> SETTINGS = new HashMap<>();

    private MtopSetting() {
    }

    static synchronized Settings of(String instanceId) {
        Settings settings = SETTINGS.get(instanceId);
        if (settings == null) {
            settings = new Settings();
            SETTINGS.put(instanceId, settings);
        }
        return settings;
    }

    public static synchronized void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        Settings settings = of(instanceId);
        settings.onlineKeyIndex = onlineIndex;
        settings.dailyKeyIndex = dailyIndex;
    }

    public static synchronized void setAppVersion(String instanceId, String appVersion) {
        of(instanceId).appVersion = appVersion;
    }

    public static synchronized void setMtopDomain(String instanceId, String onlineDomain, String preDomain,
            String dailyDomain) {
        Settings settings = of(instanceId);
        settings.onlineDomain = onlineDomain;
        settings.preDomain = preDomain;
        settings.dailyDomain = dailyDomain;
    }
}
