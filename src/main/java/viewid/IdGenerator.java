package viewid;

import android.view.View;

/** View ids made at run time for views built in code (dialog buttons and rows). */
public final class IdGenerator {

    private IdGenerator() {
    }

    /** A view id that no other generated id and no resource id uses. */
    public static int generateId() {
        return View.generateViewId();
    }

    /** Same as {@link #generateId()}. */
    public static int generateViewId() {
        return generateId();
    }

    /** Same as {@link #generateId()}. */
    public static int nextId() {
        return generateId();
    }

    /** Same as {@link #generateId()}. */
    public static int generate() {
        return generateId();
    }
}
