/*
 * Sends a change of a result-page paper option as a click stat. Both public methods go through
 * report and differ only in the option name sent ("primary" or "secondary").
 */
package paperstat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioStat;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/** Stats of a change of the paper options (primary / secondary) on the result page. */
public final class PaperOptionStat {

    private PaperOptionStat() {
    }

    public static void reportPrimaryChange(CyleRioContext context, String oldValue, String newValue, PaperResultPage page) {
        report(context, "primary", oldValue, newValue, page);
    }

    public static void reportSecondaryChange(CyleRioContext context, String oldValue, String newValue, PaperResultPage page) {
        report(context, "secondary", oldValue, newValue, page);
    }

    private static void report(CyleRioContext context, String field, String oldValue, String newValue, PaperResultPage page) {
        // Without a context the stat starts from an empty map.
        HashMap<String, String> params = context != null ? context.buildBaseParams() : new HashMap<>();
        if (page != null) {
            // The source id is added only when a page is given.
            CyleRioStat.putSourceId(params, page);
        }
        params.put("option", field);
        // Null values are sent as "", so both keys are always present.
        params.put("from", oldValue != null ? oldValue : "");
        params.put("to", newValue != null ? newValue : "");
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "paper_option_change",
                StrUtil.concat4("visual", "preview", "paper_option", "change"));
        // The event and params are built on the caller's thread and only the send runs on the
        // executor.
        ThreadManager.execute(() -> StatAgent.onClick(event, params));
    }
}
