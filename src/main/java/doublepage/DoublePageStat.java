/*
 * Reports a toggle of the double-page switch as a click on the preview page, with the context's
 * base params and a status of "1" for on or "0" for off, sent through ThreadManager.execute.
 */
package doublepage;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/** Click stat of the double-page (subfield) switch of the paper result page. */
public final class DoublePageStat {

    private DoublePageStat() {
    }

    public static void statToggle(CyleRioContext context, boolean enable) {
        // Without a context, only the status is sent.
        HashMap<String, String> params = context != null ? context.buildBaseParams() : new HashMap<>();
        params.put("status", enable ? "1" : "0");
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "query_subfield_switch",
                StrUtil.concat4("visual", "preview", "query_subfield", "switch"));
        ThreadManager.execute(() -> StatAgent.onClick(event, params));
    }
}
