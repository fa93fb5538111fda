package studystat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.cyretra.CyreTraResponseParser;

import java.util.HashMap;
import java.util.Map;

import camerastat.CameraStatParams;
import spm.ParamBuilder;
import stat.StatEvent;

/**
 * Stats of the study camera's bottom menu: the all-tools entry (with whether the study tips label
 * showed) and the rare-word button (a lookup sent, a looked-up character shown). Every report
 * carries the tab's common params (tab_type / sub_tab, the window's extra params and qc_mode).
 */
public final class AccountLoadCallback {

    private static final String PAGE = "page_visual_camera";

    private AccountLoadCallback() {
    }

    public static void statAllToolsClick(CameraSubTabID tab, StudyCameraWindowConfig config, Boolean tipsShown) {
        HashMap<String, String> params = CameraStatParams.build(tab, config);
        params.put("tips_show", Boolean.TRUE.equals(tipsShown) ? "1" : "0");
        StatAgent.reportClick(event("all_tools", "click"), params);
    }

    public static void statAllToolsShow(CameraSubTabID tab, StudyCameraWindowConfig config, Boolean tipsShown) {
        HashMap<String, String> params = CameraStatParams.build(tab, config);
        params.put("tips_show", Boolean.TRUE.equals(tipsShown) ? "1" : "0");
        StatAgent.reportExposure(event("all_tools", "show"), params);
    }

    /** The rare-word button was released with no reply held yet: a lookup is sent. */
    public static void statCyreTraRequest(CameraSubTabID tab, StudyCameraWindowConfig config) {
        StatAgent.reportClick(event("rare_word", "request"), CameraStatParams.build(tab, config));
    }

    /** The rare-word button was released with a reply held: the character is shown. */
    public static void statCyreTraSearch(CameraSubTabID tab, StudyCameraWindowConfig config,
                                         CyreTraResponseParser.CyreTraDetailData data) {
        HashMap<String, String> params = CameraStatParams.build(tab, config);
        if (data != null && data.name != null) {
            params.put("word", data.name);
        }
        StatAgent.reportClick(event("rare_word", "search"), params);
    }

    /** A capture mode (resolution) of the mode panel was picked. */
    public static void onResolutionClick(CAPTURE_MODE mode, CameraSubTabID tab, Map<String, String> statParams) {
        HashMap<String, String> params = new HashMap<>();
        if (statParams != null) {
            params.putAll(statParams);
        }
        if (tab != null) {
            params.put("tab_type", tab.getTab());
            params.put("sub_tab", tab.getSubTab());
        }
        if (mode != null) {
            params.put("resolution", mode.name().toLowerCase(java.util.Locale.ROOT));
        }
        StatAgent.reportClick(event("resolution", "click"), params);
    }

    private static StatEvent event(String element, String action) {
        return StatEvent.create(PAGE, "camera_" + element + "_" + action,
                ParamBuilder.build("visual", "camera", element, action), "visual");
    }
}
