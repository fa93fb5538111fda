package statutil;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Click events of the edit page's conflict dialog: the user's choice ("continue" or "cancel")
 * for a conflict of the given kind, with the dialog's stat parameters.
 */
public final class StatHelper {

    private StatHelper() {
    }

    public static void addStat(Map<String, String> params, String statType, String choice) {
        HashMap<String, String> args = new HashMap<>();
        if (params != null) {
            args.putAll(params);
        }
        if (statType != null) {
            args.put("conflict_type", statType);
        }
        args.put("click_type", choice);
        StatEvent event = StatEvent.ofWithArg("page_visual_preview", "conflict_dialog_click",
                StrUtil.concat4("visual", "preview", "conflict_dialog", "click"), "visual");
        StatAgent.onClick(event, args);
    }
}
