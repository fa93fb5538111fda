package app;

import android.app.Activity;

import appcontext.AppContextHolder;

/** The activity in front, for the windows that open dialogs on it. */
public final class ActivityHolder {

    private ActivityHolder() {
    }

    /** The top activity that is still alive, or null when none is. */
    public static Activity getActivity() {
        return AppContextHolder.getActivity();
    }
}
