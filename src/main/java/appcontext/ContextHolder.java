package appcontext;

import android.content.Context;

/** The context for UI work: the activity in front, or the application context when none is. */
public final class ContextHolder {

    private ContextHolder() {
    }

    public static Context getContext() {
        return AppContextHolder.getCurrentContext();
    }
}
