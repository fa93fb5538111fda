/*
 * Stateless helpers. Every public method except statTabExposure builds its parameter map with base
 * and passes it to click or exposure, which name the event and call StatAgent. statTabExposure
 * forwards to CameraStatsReporter instead. Nothing is shared between calls, and the calls need no
 * order.
 */
package stats;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Stats of the camera's tab bar and of a tab's tips (page_visual_camera): the first tab shown, a
 * tab's red dot tapped, the tips (and their button) shown, the tips dialog and a tip's sample
 * tapped. Each report carries the tab (tab_type / sub_tab) and the values of the camera session
 * (the window config's extra params and qc_mode).
 */
public final class CameraTabStats {

    private static final String PAGE = "page_visual_camera";

    private CameraTabStats() {
    }

    public static void statTabExposure(Object tab, Object session) {
        CameraStatsReporter.reportTabShow(tab, session);
    }

    public static void statTabRedDotClick(Object tab, Object session) {
        click("tab_red_dot", base(tab, session));
    }

    public static void statTipsShow(Object tab, Object session) {
        exposure("tips", base(tab, session));
    }

    public static void statTipsButtonShow(Object tab, Object session) {
        exposure("tips_button", base(tab, session));
    }

    public static void statTipsDialogClick(Object tab, Object session) {
        click("tips_dialog", base(tab, session));
    }

    public static void statTipsSampleClick(Object tab, Object session) {
        click("tips_sample", base(tab, session));
    }

    /**
     * Accepts any objects. A CameraSubTabID gives tab_type and sub_tab, and any other non-null tab
     * gives only sub_tab as its string: a tab of "photo" gives sub_tab=photo. A null tab adds
     * neither key. A window config gives its extra params, plus qc_mode when that value is set,
     * and a plain Map session is used as the extras itself. Extras are copied last, so an extra
     * key such as sub_tab overwrites the tab's value.
     */
    private static HashMap<String, String> base(Object tab, Object session) {
        HashMap<String, String> params = new HashMap<>();
        if (tab instanceof CameraSubTabID) {
            params.put("tab_type", ((CameraSubTabID) tab).getTab());
            params.put("sub_tab", ((CameraSubTabID) tab).getSubTab());
        } else if (tab != null) {
            params.put("sub_tab", String.valueOf(tab));
        }
        Object extra = null;
        if (session instanceof StudyCameraWindowConfig) {
            StudyCameraWindowConfig config = (StudyCameraWindowConfig) session;
            extra = config.getExtraParams();
            Object qcMode = config.getValue(StudyCameraWindowConfig.qcMode);
            if (qcMode != null) {
                params.put("qc_mode", String.valueOf(qcMode));
            }
        } else if (session instanceof Map) {
            extra = session;
        }
        if (extra instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) extra).entrySet()) {
                // Entries with a null key or value are skipped rather than sent as the string
                // "null".
                if (e.getKey() != null && e.getValue() != null) {
                    params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        }
        return params;
    }

    private static void click(String event, HashMap<String, String> params) {
        // For "tips_dialog" the event name becomes "tips_dialog_click", and the four parts passed
        // to concat4 are visual, camera, tips_dialog and click.
        StatAgent.onClick(StatEvent.ofWithArg(PAGE, event + "_click", StrUtil.concat4("visual", "camera", event, "click"), "visual"), params);
    }

    private static void exposure(String event, HashMap<String, String> params) {
        // Works like click but with the _show suffix, so "tips" is sent as "tips_show".
        StatAgent.onExposure(StatEvent.ofWithArg(PAGE, event + "_show", StrUtil.concat4("visual", "camera", event, "show"), "visual"), params);
    }
}
