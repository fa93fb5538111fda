package idgen;

import android.view.View;

/** Ids for views made in code (dialog buttons, list rows), unique in the process. */
public final class ViewIdGenerator {

    private ViewIdGenerator() {
    }

    /** A new id that no other generated view id and no aapt resource id has. */
    public static int generateId() {
        return View.generateViewId();
    }
}
