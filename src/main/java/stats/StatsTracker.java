package stats;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/** Click stats of the edit page's toolbar buttons (undo "revoke", redo "reverse"). */
public final class StatsTracker {

    private StatsTracker() {
    }

    /** Sends the click of the toolbar button {@code action} on the edit page with {@code params}. */
    public static void track(Map<String, String> params, String action) {
        StatEvent event = StatEvent.ofBasic("page_visual_preview", "toolbar_" + action,
                StrUtil.concat4("visual", "preview", "toolbar", action));
        StatAgent.onClick(event, params);
    }
}
