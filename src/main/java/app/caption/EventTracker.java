package app.caption;

/**
 * The editor's operation events (undo, redo, add, remove, confirm, cancel and the use of a
 * function) for one feature such as "text", "mosaic" or "layout"; they go out through
 * {@link Analytics}.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void trackUndo(String feature) {
        Analytics.trackClick(feature, "undo");
    }

    public static void trackRedo(String feature) {
        Analytics.trackClick(feature, "redo");
    }

    public static void trackAdd(String feature) {
        Analytics.trackClick(feature, "add");
    }

    public static void trackRemove(String feature) {
        Analytics.trackClick(feature, "remove");
    }

    public static void trackConfirm(String feature) {
        Analytics.trackClick(feature, "confirm");
    }

    public static void trackCancel(String feature) {
        Analytics.trackClick(feature, "cancel");
    }

    /** The use of an edit function such as "filter", "rotate" or "flip_horizontal". */
    public static void recordFunction(String function) {
        Analytics.reportEditAction(function);
    }
}
