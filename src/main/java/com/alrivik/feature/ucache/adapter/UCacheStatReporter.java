/*
 * Turns each header map it receives into two stats events. The first is a ucache event carrying a
 * copy of the headers. The second is a ucache_performance event that adds elapsed times since
 * process start and since first draw, plus the current time.
 */
package com.alrivik.feature.ucache.adapter;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;

import java.util.HashMap;

import app.net.HeaderSetter;

import startup.ErrorHandler;

public class UCacheStatReporter implements HeaderSetter {

    @Override
    public void setHeaders(HashMap<String, String> headers) {
        if (headers == null) {
            return;
        }
        final String ev_ac;
        if (headers.containsKey("ev_ac")) {
            ev_ac = headers.get("ev_ac");
        } else {
            ev_ac = "ev_ac_ucache";
        }
        StatAgent.onEvent("ucache", ev_ac, new HashMap<>(headers));

        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "ucache");
        map.put("ev_ac", ev_ac);
        map.put("sc_inst", String.valueOf(System.currentTimeMillis() - ErrorHandler.getInstance().getStartTime()));
        final String ft_ucache = String.valueOf(System.currentTimeMillis() - RuntimeSettings.sFirstDrawTimeMillis);
        map.put("sc_ft", ft_ucache);
        long time = System.currentTimeMillis();
        map.put("curtime", String.valueOf(time));
        // Writes alidam_en into the caller's own map: "1" unless the CMS key cms_alidam_ucache_en
        // holds something other than "1". The first event's copy was taken earlier, so only the
        // performance event sees this key.
        headers.put("alidam_en",
                !"1".equals(CMSService.getInstance().getParamConfig("cms_alidam_ucache_en", "1")) ? "0" : "1");
        // The headers are merged last, so a header named ev_ct, sc_inst or curtime replaces the
        // computed value.
        map.putAll(headers);
        StatAgent.onPerformanceEvent("ucache_performance", map);
    }
}
