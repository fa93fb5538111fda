/*
 * Three exposures build their map with base and send it through exposure, while the help click is
 * forwarded to CameraStatsReporter. Nothing is stored between calls.
 */
package stats;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the help tip of the study camera (page_visual_camera): the help button shown and
 * clicked, the tips dialog it opens and that dialog's tips button. Each carries the sub tab and the
 * window's extra params.
 */
public final class HelpTipsStats {
    private static final String PAGE = "page_visual_camera";

    private HelpTipsStats() {
    }

    public static void statHelpClick(CameraSubTabID tab, StudyCameraWindowConfig config) {
        CameraStatsReporter.reportHelpClick(tab, config);
    }

    public static void statHelpExposure(CameraSubTabID tab, StudyCameraWindowConfig config) {
        exposure("help", base(tab, config));
    }

    public static void statTipsDialogShow(CameraSubTabID tab, StudyCameraWindowConfig config) {
        exposure("tips_dialog", base(tab, config));
    }

    public static void statTipsBtnShow(CameraSubTabID tab, StudyCameraWindowConfig config) {
        exposure("tips_btn", base(tab, config));
    }

    /**
     * Tab keys go in first and the config's extra params after, so an extra named sub_tab
     * overwrites the tab's value. Entries with a null key or value are skipped, and a null tab or
     * config adds nothing. Unlike CameraTabStats, no qc_mode is added.
     */
    private static HashMap<String, String> base(CameraSubTabID tab, StudyCameraWindowConfig config) {
        HashMap<String, String> params = new HashMap<>();
        if (tab != null) {
            params.put("tab_type", tab.getTab());
            params.put("sub_tab", tab.getSubTab());
        }
        if (config != null && config.getExtraParams() instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) config.getExtraParams()).entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        }
        return params;
    }

    private static void exposure(String event, HashMap<String, String> params) {
        // The event name is the bare event, such as "help", with no _show suffix, while the last
        // part given to concat4 is still show.
        StatAgent.onExposure(StatEvent.ofWithArg(PAGE, event, StrUtil.concat4("visual", "camera", event, "show"), "visual"), params);
    }
}
