/*
 * Sends one analytics event per intercept outcome. The static block builds the StatEvent objects
 * and keeps novel_intercept_result. reportIntercept sends that event with a map of string
 * parameters through StatAgent.onEvent.
 */
package novel.intercept;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import stat.SpmBuilder;
import app.camera.contract.StatEvent;

public class InterceptStats {

    private static final StatEvent interceptResultEvent;
    private transient static ISurgeon $surgeonFlag;

    static {
        StatEvent.ofWithArg("", "request_intercept_in_short_time", SpmBuilder.buildSpm("0", "0", "0"), "novel_boost");
        StatEvent.ofWithArg("", "request_intercept_result", SpmBuilder.buildSpm("0", "0", "0"), "novel_boost");
        interceptResultEvent = StatEvent.ofWithArg("", "novel_intercept_result",
                SpmBuilder.buildSpm("0", "0", "0"), "novel_boost");
        StatEvent.ofWithArg("", "novel_sc_clk", SpmBuilder.buildSpm("0", "0", "0"), "novel_boost");
    }

    public static void reportIntercept(String pageUrl, String scene, boolean intercept, int detailCode, int resultCode, long cost) {
        ISurgeon iSurgeon = $surgeonFlag;
        // When key "3" is supported, the dispatch replaces the whole report and nothing is sent
        // from here.
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{pageUrl, scene, intercept, detailCode, resultCode, cost});
            return;
        }
        // For example, intercept true, detailCode 2, resultCode -100 and cost 35 give intercept
        // "1", detail_c "2", result_c "-100" and cost "35". The host comes from
        // URLUtil.getHost(pageUrl).
        HashMap<String, String> params = new HashMap<>();
        params.put("url", pageUrl);
        params.put("scene", scene);
        params.put("host", URLUtil.getHost(pageUrl));
        params.put("intercept", intercept ? "1" : "0");
        params.put("detail_c", String.valueOf(detailCode));
        params.put("result_c", String.valueOf(resultCode));
        params.put("cost", String.valueOf(cost));

        StatAgent.onEvent(19999, interceptResultEvent, params);
    }
}
