/*
 * Records and reports the latest OAID against the current one. A non-empty latest value is saved
 * under "key_oaid_latest", which getLatestOaid reads first. Both values and a "1"/"0" equality
 * flag then go out as one custom stat event.
 */
package app.oaid;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import fv2.KeyValueStore;
import util.StringUtils2;

public final class OaidStatReporter {

    public final void reportLatestOaid(String latestOaid, String currentOaid) {
        if (!StringUtils2.isEmpty(latestOaid)) {
            KeyValueStore.putString("key_oaid_latest", latestOaid);
        }
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("ev_ct", "oaid_stat");
        statMap.put("oaid_latest", latestOaid);
        statMap.put("oaid_bw", currentOaid);
        statMap.put("oaid_is_equals", StringUtils2.isEqual(latestOaid, currentOaid) ? "1" : "0");
        StatAgent.onCustomEvent(null, 19999, "oaid_stat_latest_cache", null, null, null, statMap);
    }
}
