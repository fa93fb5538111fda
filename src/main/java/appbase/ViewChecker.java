package appbase;

import android.view.View;

/** Checks that a view the caller is about to use has been created. */
public final class ViewChecker {

    private ViewChecker() {
    }

    /** Logs a failed check with the caller's stack when the view is null. */
    public static void check(View view) {
        Logger2.check(view != null);
    }
}
