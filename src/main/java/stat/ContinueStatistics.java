package stat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Clicks on the continuous-shooting mode switch (single page / double pages) of a camera tab.
 * Reported as the camera's shoot pattern switch, with the tab's stat params and the pattern chosen.
 */
public final class ContinueStatistics {

    private ContinueStatistics() {
    }

    public static void statSingleModeClick(Map<String, String> statParams) {
        statModeSwitch(statParams, "single_page");
    }

    public static void statDoubleModeClick(Map<String, String> statParams) {
        statModeSwitch(statParams, "double_pages");
    }

    private static void statModeSwitch(Map<String, String> statParams, String pattern) {
        Map<String, String> params = new HashMap<>();
        if (statParams != null) {
            params.putAll(statParams);
        }
        params.put("pattern", pattern);
        params.put("ev_ct", "visual");
        StatAgent.trackEvent(StatEvent.ofBasic("page_visual_camera", "shoot_pattern_switch",
                StrUtil.concat4("visual", "camera", "shoot_pattern", "switch")), params);
    }
}
