package cameratool;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraStatReporter;

import java.util.HashMap;

import app.camera.viewmodel.ChatContext2;
import spm.ParamBuilder;
import stat.StatEvent;

/**
 * Stats of the camera's tool switches (auto crop, auto rotate, second focus, auto shoot, multi
 * page combine, level meter, grid, torch, flash mode): each click carries the camera's common
 * params and the state it switches to ("on" / "off", or the flash mode).
 */
public final class CameraToolStatsTracker {

    private CameraToolStatsTracker() {
    }

    public static void statAutoCrop(ChatContext2 container, boolean on) {
        click(container, "auto_crop", on);
    }

    public static void statAutoRotate(ChatContext2 container, boolean on) {
        click(container, "auto_rotate", on);
    }

    public static void statSecondFocus(ChatContext2 container, boolean on) {
        click(container, "second_focus", on);
    }

    public static void statAutoShoot(ChatContext2 container, boolean on) {
        click(container, "auto_shoot", on);
    }

    public static void statMultiCombine(ChatContext2 container, boolean on) {
        click(container, "multi_combine", on);
    }

    public static void statLevelMeter(ChatContext2 container, boolean on) {
        click(container, "level_meter", on);
    }

    public static void statGrid(ChatContext2 container, boolean on) {
        click(container, "grid", on);
    }

    /** The torch was switched; on tells whether it turns the torch on. */
    public static void statTorch(ChatContext2 container, boolean on) {
        click(container, "torch", on);
    }

    public static void statFlashMode(ChatContext2 container, int mode) {
        HashMap<String, String> params = CameraStatReporter.buildCommonParams(container);
        params.put("status", String.valueOf(mode));
        StatAgent.reportClick(event("flash", "click"), params);
    }

    /** The multi page combine switch was shown, in the given state. */
    public static void statMultiCombineExposure(ChatContext2 container, boolean on) {
        HashMap<String, String> params = CameraStatReporter.buildCommonParams(container);
        params.put("status", on ? "on" : "off");
        StatAgent.reportExposure(event("multi_combine", "show"), params);
    }

    private static void click(ChatContext2 container, String tool, boolean on) {
        HashMap<String, String> params = CameraStatReporter.buildCommonParams(container);
        params.put("status", on ? "on" : "off");
        StatAgent.reportClick(event(tool, "click"), params);
    }

    private static StatEvent event(String element, String action) {
        return StatEvent.create("page_visual_camera", "camera_tool_" + element + "_" + action,
                ParamBuilder.build("visual", "camera", "tool_" + element, action), "visual");
    }
}
