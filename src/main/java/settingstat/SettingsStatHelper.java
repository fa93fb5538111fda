package settingstat;

import settings.SettingsStat;

/**
 * Stat report of a night mode switch made by a page (the display mode JS API); the same event as
 * SettingsStat.reportNightMode.
 */
public class SettingsStatHelper {

    public static void recordSwitch(String from, boolean on) {
        SettingsStat.reportNightMode(from, on);
    }
}
