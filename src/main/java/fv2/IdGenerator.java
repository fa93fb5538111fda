package fv2;

import android.view.View;

/**
 * View ids made at run time for views built in code.
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    /** A view id that no other generated id and no resource id uses. */
    public static int generateId() {
        return View.generateViewId();
    }
}
