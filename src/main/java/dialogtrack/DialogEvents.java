package dialogtrack;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/** Tracks which dialogs are showing: dialogs report when they are shown and dismissed. */
public final class DialogEvents {

    private static final Map<Object, Boolean> SHOWING =
            Collections.synchronizedMap(new WeakHashMap<>());

    private DialogEvents() {
    }

    public static void onShown(Object dialog) {
        if (dialog != null) {
            SHOWING.put(dialog, Boolean.TRUE);
        }
    }

    public static void onDismissed(Object dialog) {
        if (dialog != null) {
            SHOWING.remove(dialog);
        }
    }

    /** Whether any tracked dialog is showing now. */
    public static boolean isAnyShowing() {
        return !SHOWING.isEmpty();
    }
}
