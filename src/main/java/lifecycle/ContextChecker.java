package lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** Tells whether a context can still show UI: an activity behind it that is not finishing or destroyed. */
public final class ContextChecker {

    private ContextChecker() {
    }

    public static boolean isAlive(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                break;
            }
            c = base;
        }
        if (c instanceof Activity) {
            Activity activity = (Activity) c;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
