/*
 * Both public methods end in post, which adds the record type to the window context's params,
 * builds a click event whose spm ends in the given action, and hands the tracking to
 * ThreadManager.execute.
 */
package stats;

import com.meltabex.homepage.SKHomeWindowContext;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import spm.ParamBuilder;
import stat.EventTracker;
import stat.StatEvent;

/** Stats of the scan home's recovery card: a record's recovery accepted or rejected (its type). */
public final class RecoveryStat {

    private RecoveryStat() {
    }

    public static void statAccept(SKHomeWindowContext context, String type) {
        post(context, type, "scan_king_recovery_accept", "accept");
    }

    public static void statReject(SKHomeWindowContext context, String type) {
        post(context, type, "scan_king_recovery_reject", "reject");
    }

    /**
     * record_type is put before the task is handed over, so the task sees it; statAccept, for
     * example, passes eventId scan_king_recovery_accept and action accept.
     */
    private static void post(SKHomeWindowContext context, String type, String eventId, String action) {
        HashMap<String, String> params = context.getParams();
        params.put("record_type", type);
        StatEvent event = StatEvent.of("quark_scan_king", eventId, ParamBuilder.build("visual", "scan_king", "recovery", action));
        ThreadManager.execute(() -> EventTracker.trackClick(event, params));
    }
}
