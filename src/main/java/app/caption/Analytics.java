package app.caption;

import com.veltatix.editor.DelegatingEditorCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the picture editor: the editor's page name, the event paths under the editor's
 * spm prefix (a path such as ".text.save" becomes "picture_edit.text.save") and the click events of its
 * tools, which go to the host through {@link DelegatingEditorCallback}.
 */
public final class Analytics {

    private static final String PAGE_NAME = "page_picture_edit";
    private static final String SPM_PREFIX = "picture_edit";

    /** Event of a filter chosen in splice mode and confirmed. */
    public static final String spliceEvent = "splice_filter";
    /** Event of a filter chosen in splice mode without a confirm step. */
    public static final String spliceNoConfirmEvent = "splice_filter_no_confirm";

    /** Whether the user dragged a picture since the last reported event. */
    private static volatile boolean dragged;

    private Analytics() {
    }

    public static String getPageName() {
        return PAGE_NAME;
    }

    public static String getPage() {
        return PAGE_NAME;
    }

    public static String getModuleName() {
        return PAGE_NAME;
    }

    /** The full event path of {@code suffix} (which starts with a dot). */
    public static String buildEventPath(String suffix) {
        if (suffix == null || suffix.isEmpty()) {
            return SPM_PREFIX;
        }
        return suffix.startsWith(".") ? SPM_PREFIX + suffix : SPM_PREFIX + "." + suffix;
    }

    public static String buildEventId(String suffix) {
        return buildEventPath(suffix);
    }

    public static String buildEventName(String suffix) {
        return buildEventPath(suffix);
    }

    public static String buildSpm(String suffix) {
        return buildEventPath(suffix);
    }

    public static String eventPath(String suffix) {
        return buildEventPath(suffix);
    }

    public static String getSpm(String suffix) {
        return buildEventPath(suffix);
    }

    /** Notes that the user dragged a picture; sent with the next event. */
    public static void setDragged(boolean value) {
        dragged = value;
    }

    /** Reports an event of the given name, e.g. {@link #spliceEvent}. */
    public static void track(String event) {
        report(event, null, null);
    }

    /** Reports a click on a tool: {@code feature} ("text", "mosaic", ...) and {@code action} ("confirm", "cancel", ...). */
    public static void trackClick(String feature, String action) {
        report(feature, action, null);
    }

    public static void trackAction(String feature, String action) {
        report(feature, action, null);
    }

    public static void trackEvent(String feature, String action) {
        report(feature, action, null);
    }

    /** Reports the parts of an event, e.g. ("brush", "cancel") or ("layout"). */
    public static void logEvent(String... parts) {
        String feature = parts.length > 0 ? parts[0] : null;
        String action = parts.length > 1 ? parts[1] : null;
        report(feature, action, null);
    }

    /** Reports an edit action (rotate, flip, swap ...). */
    public static void reportEditAction(String action) {
        report("edit", action, null);
    }

    /** Reports the use of an edit tool. */
    public static void recordEdit(String feature) {
        report(feature, "edit", null);
    }

    /** Reports a click on the menu: a tool ({@code menu}) or a menu action such as "fold". */
    public static void reportMenuClick(String menu, String action) {
        report("menu", action, menu);
    }

    /** Reports a change of the selected picture: {@code state} is "selected", or null when cleared. */
    public static void trackSelection(String feature, String state) {
        Map<String, String> extra = new HashMap<>();
        extra.put("state", state == null ? "unselected" : state);
        send("selection", feature, extra);
    }

    private static void report(String feature, String action, String item) {
        Map<String, String> extra = new HashMap<>();
        if (item != null) {
            extra.put("item", item);
        }
        send(feature, action, extra);
    }

    private static void send(String feature, String action, Map<String, String> extra) {
        StringBuilder name = new StringBuilder(feature == null ? "editor" : feature);
        if (action != null && !action.isEmpty()) {
            name.append('_').append(action);
        }
        Map<String, String> params = new HashMap<>(extra);
        if (feature != null) {
            params.put("feature", feature);
        }
        if (action != null) {
            params.put("action", action);
        }
        if (dragged) {
            params.put("dragged", "1");
            dragged = false;
        }
        String eventName = name.toString();
        DelegatingEditorCallback.getInstance().reportEventWithCategory(
                PAGE_NAME, buildEventPath("." + eventName.replace('_', '.')), eventName + "_click", params);
    }
}
