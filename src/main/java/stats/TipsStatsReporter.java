package stats;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Stats of the camera's inline tips: the main button, the second button and the tips confirmed.
 * Each report is sent on the given page with the camera session's stat params.
 */
public final class TipsStatsReporter {

    private TipsStatsReporter() {
    }

    public static void statPrimaryAction(String pageName, Map<String, String> params) {
        click(pageName, "tips_primary", params);
    }

    public static void statSecondaryAction(String pageName, Map<String, String> params) {
        click(pageName, "tips_secondary", params);
    }

    public static void statTipsConfirmed(String pageName, Map<String, String> params) {
        click(pageName, "tips_confirm", params);
    }

    private static void click(String pageName, String event, Map<String, String> params) {
        HashMap<String, String> args = params != null ? new HashMap<>(params) : new HashMap<>();
        StatAgent.onClick(StatEvent.ofWithArg(pageName, event + "_click", StrUtil.concat4("visual", "camera", event, "click"), "visual"), args);
    }
}
