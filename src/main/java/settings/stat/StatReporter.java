package settings.stat;

import static app.camera.contract.StatEvent.ofBasic;
import static app.camera.contract.StrUtil.concat3;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StatEvent;

/**
 * Stat of the settings switches: which switch was turned and whether it is now on.
 */
public class StatReporter {

    public static final StatEvent settingSwitch = ofBasic("Page_setting", "setting-switch",
            concat3("9102241", "setting", "switch"));

    /** The switch of that item, e.g. "novel", was set on (checked) or off. */
    public static void reportSetting(String item, boolean checked) {
        HashMap<String, String> args = new HashMap<>();
        args.put("item", item == null ? "" : item);
        args.put("status", checked ? "1" : "0");
        StatAgent.onClick(settingSwitch, args);
    }
}
