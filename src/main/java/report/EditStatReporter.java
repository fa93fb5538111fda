package report;

import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.CyleRioContext;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Click events of the topic editing on the scan preview page (page "page_visual_preview"): each
 * carries the edit context's base parameters plus the event's own, and the extra parameters of
 * the tapped entry when there are any.
 */
public final class EditStatReporter {

    private static final String PAGE = "page_visual_preview";

    private EditStatReporter() {
    }

    public static void reportCropSuccess(CyleRioContext context) {
        report(context, "crop_success", null, null);
    }

    /** A topic was selected (true) or unselected (false). */
    public static void reportTopicChange(CyleRioContext context, boolean selected) {
        report(context, "change", "selected", selected ? "1" : "0");
    }

    public static void reportAddWrong(CyleRioContext context, @Nullable Map<String, String> extras) {
        report(context, "add_wrong", extras);
    }

    public static void reportTopicAdjust(CyleRioContext context, @Nullable Map<String, String> extras) {
        report(context, "adjust", extras);
    }

    /** The beautify switch was tapped; on tells the state it is switched to. */
    public static void reportBeautify(CyleRioContext context, boolean on) {
        report(context, "beautify", "state", on ? "on" : "off");
    }

    public static void reportWelsaVio(CyleRioContext context, @Nullable Map<String, String> extras) {
        report(context, "welsavio", extras);
    }

    /** The topic mode switch was tapped; on tells the state it is switched to. */
    public static void reportTopicToggle(CyleRioContext context, boolean on) {
        report(context, "toggle", "state", on ? "on" : "off");
    }

    private static void report(CyleRioContext context, String action, @Nullable String key, @Nullable String value) {
        HashMap<String, String> extras = new HashMap<>();
        if (key != null && value != null) {
            extras.put(key, value);
        }
        report(context, action, extras);
    }

    private static void report(CyleRioContext context, String action, @Nullable Map<String, String> extras) {
        HashMap<String, String> params = new HashMap<>();
        if (context != null) {
            params.putAll(context.buildBaseParams());
        }
        if (extras != null) {
            params.putAll(extras);
        }
        StatEvent event = StatEvent.ofWithArg(PAGE, "topic_" + action,
                StrUtil.concat4("visual", "preview", "topic", action), "visual");
        StatAgent.onClick(event, params);
    }
}
