package stat;

import settings.SettingsStat;

/**
 * Stat report of a night mode switch; the same event as SettingsStat.reportNightMode.
 */
public class NightModeStat {

    public static void report(String from, boolean on) {
        SettingsStat.reportNightMode(from, on);
    }
}
