package panel;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraStatReporter;

import app.camera.viewmodel.ChatContext2;
import spm.ParamBuilder;
import stat.StatEvent;

/** Stats of the camera home's tips panel and of the sub tab's beginner guide link. */
public final class CommonStatParams {

    private CommonStatParams() {
    }

    /** The tips panel came into view. */
    public static void statTipsExposure(ChatContext2 container) {
        StatAgent.reportExposure(event("tips_panel", "exposure"), CameraStatReporter.buildCommonParams(container));
    }

    /** The tips panel was shown. */
    public static void statTipsShow(ChatContext2 container) {
        StatAgent.reportExposure(event("tips_panel", "show"), CameraStatReporter.buildCommonParams(container));
    }

    /** The beginner guide of the current sub tab was opened. */
    public static void statGuideClick(ChatContext2 container) {
        StatAgent.reportClick(event("guide", "click"), CameraStatReporter.buildCommonParams(container));
    }

    private static StatEvent event(String element, String action) {
        return StatEvent.create("page_visual_camera", "camera_" + element + "_" + action,
                ParamBuilder.build("visual", "camera", element, action), "visual");
    }
}
