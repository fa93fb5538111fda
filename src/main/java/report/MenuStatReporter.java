/*
 * Each public method names a menu action and hands its extras to report. Report lays them over the
 * context's base parameters and sends one click, whose action is "topic_menu_" plus that name and
 * whose four-part event name is built from the same name.
 */
package report;

import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.CyleRioContext;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Click events of the topic menu on the scan preview page (page "page_visual_preview"): each
 * carries the edit context's base parameters plus the menu entry's own parameters.
 */
public final class MenuStatReporter {

    private static final String PAGE = "page_visual_preview";

    private MenuStatReporter() {
    }

    /** A topic panel was shown; panelName is the panel's stat name. */
    public static void reportMenuPanel(CyleRioContext context, String panelName) {
        HashMap<String, String> extras = new HashMap<>();
        // A null panel name still sends the event, only without the panel key.
        if (panelName != null) {
            extras.put("panel", panelName);
        }
        report(context, "panel", extras);
    }

    public static void reportMenuOpen(CyleRioContext context, @Nullable Map<String, String> extras) {
        report(context, "open", extras);
    }

    public static void reportMenuWelsaVio(CyleRioContext context, @Nullable Map<String, String> extras) {
        report(context, "welsavio", extras);
    }

    public static void reportMenuCrop(CyleRioContext context, @Nullable Map<String, String> extras) {
        report(context, "crop", extras);
    }

    public static void reportMenuSelect(CyleRioContext context, @Nullable Map<String, String> extras) {
        report(context, "select", extras);
    }

    public static void reportMenuScan(CyleRioContext context, @Nullable Map<String, String> extras) {
        report(context, "scan", extras);
    }

    private static void report(CyleRioContext context, String action, @Nullable Map<String, String> extras) {
        HashMap<String, String> params = new HashMap<>();
        if (context != null) {
            params.putAll(context.buildBaseParams());
        }
        // Extras go in after the base parameters, so on a clashing key the entry's own value wins.
        // With a null context the event carries only the extras, and with both null it carries no
        // parameters.
        if (extras != null) {
            params.putAll(extras);
        }
        // For example, reportMenuCrop sends action "topic_menu_crop" with "crop" as the last part
        // of its event name.
        StatEvent event = StatEvent.ofWithArg(PAGE, "topic_menu_" + action,
                StrUtil.concat4("visual", "preview", "topic_menu", action), "visual");
        StatAgent.onClick(event, params);
    }
}
