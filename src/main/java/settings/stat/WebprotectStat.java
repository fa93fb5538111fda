/*
 * Provides the statistics for the web-protection settings page. It holds a private click event
 * that is sent only through reportWebprotectClick, and a public event for deleting ads. The report
 * method sends the click event to StatAgent.onEvent together with a new map of three values.
 */
package settings.stat;

import static app.camera.contract.StatEvent.ofWithArg;
import static app.camera.contract.StrUtil.concat3;

import app.camera.contract.StatEvent;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stat file for Webprotect.
 */
public class WebprotectStat {
    private static final StatEvent webprotectSetClick = ofWithArg("page_webprotect_set", "webprotect_set_click",
            concat3("26919170", "set", "webprotect"), "webprotect");
    public static final StatEvent deleteAds = ofWithArg("page_webprotect_set", "delete_ads",
            concat3("26919170", "webprotect", "manage_filter_ads"),"webprotect");

    /**
     * Builds a new map on each call and stores the three values under the keys "button", "entry"
     * and "state" as given; HashMap accepts null values, so null arguments become null entries.
     */
    public static void reportWebprotectClick(String button,String entry,String state) {
        Map<String, String> args = new HashMap<>();
        args.put("button", button);
        args.put("entry", entry);
        args.put("state", state);
        StatAgent.onEvent(webprotectSetClick,args);
    }
}
