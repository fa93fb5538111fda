package privacy;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.permission.scene.IScene;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the user's changes to the per-feature permission switches: which feature ("scene") of
 * which permission kind was turned on or off, from the scene list of the permission settings
 * (reportSwitch) or from the collected-information settings (statSceneSwitch).
 */
public final class PrivacyReporter {

    private static final String PAGE = "page_privacy_setting";
    private static final String SPM = "a2s0k.privacy_setting.scene.switch";

    private PrivacyReporter() {
    }

    /** A scene's switch was toggled in the permission settings; {@code enabled} is its new state. */
    public static void reportSwitch(boolean enabled, IScene scene) {
        send("scene_permission_switch", enabled, scene);
    }

    /** A scene's switch was toggled in the collected-information settings. */
    public static void statSceneSwitch(boolean enabled, IScene scene) {
        send("collect_msg_scene_switch", enabled, scene);
    }

    private static void send(String action, boolean enabled, IScene scene) {
        Map<String, String> args = new HashMap<>();
        args.put("status", enabled ? "on" : "off");
        args.put("scene", scene != null ? scene.toString() : "");
        args.put("permission_type", scene != null && scene.getPermissionType() != null
                ? scene.getPermissionType().name() : "");
        StatAgent.commitCustomEvent(PAGE, StatAgent.EVENT_CLICK, action, null, null, SPM, args);
    }
}
