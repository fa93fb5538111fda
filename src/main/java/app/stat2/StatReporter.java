/*
 * Sends a stat event with fixed category and action keys through the stat module, if one is
 * registered.
 */
package app.stat2;

import cn.help.acs.module.ACSModuleServices;
import cn.help.acs.module.IStatModule;

import java.util.HashMap;
import java.util.Map;

public class StatReporter {

    public static void reportEvent(String evCt, String result, Map<String, String> params) {
        HashMap<String, String> statParams = new HashMap<>();
        statParams.put("ev_ct", evCt);
        statParams.put("ev_ac", "acs");
        statParams.put("result", result);
        // Caller params go in last, so they can override ev_ct, ev_ac or result.
        if (params != null) {
            statParams.putAll(params);
        }

        IStatModule module = ACSModuleServices.get(IStatModule.class);

        // With no stat module available, the event is dropped silently.
        if (module != null) {
            module.commit("ac_acs", 19999, "acs_stat", null, null, null, statParams);
        }
    }


}
