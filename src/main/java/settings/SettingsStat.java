package settings;

import static app.camera.contract.StatEvent.ofWithArg;
import static app.camera.contract.StrUtil.concat3;

import app.camera.contract.StatEvent;
import app.camera.contract.StatTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Stat reports of setting switches made outside the setting pages (page and key prefix as in
 * settings.stat.SettingCommonStat).
 */
public class SettingsStat {

    /** The night mode was switched; "from" tells where, "status" whether it is now on. */
    public static final StatEvent nightMode = ofWithArg("Page_set_common", "set-night_mode",
            concat3("9101876", "set", "night_mode"), "setting");

    public static void reportNightMode(String from, boolean on) {
        Map<String, String> extras = new HashMap<>();
        extras.put("from", from);
        extras.put("status", on ? "on" : "off");
        StatTracker.logEventWithExtras(nightMode, extras);
    }
}
