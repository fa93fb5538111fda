/*
 * Hides a view as GONE or INVISIBLE, depending on a flag fixed at construction, and then runs an
 * optional callback once the new visibility is set.
 */
package camera.anim;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewVisibilityRunnable implements Runnable {
    /**
     * True hides with GONE; false hides with INVISIBLE.
     */
    public final boolean hideAsGone;
    public final View view;
    /**
     * May be null; run() then only changes the view's visibility.
     */
    public final Function0<Unit> onEnd;

    public ViewVisibilityRunnable(boolean hideAsGone, View view, Function0<Unit> onEnd) {
        this.hideAsGone = hideAsGone;
        this.view = view;
        this.onEnd = onEnd;
    }

    @Override
    public final void run() {
        if (this.hideAsGone) {
            // View.GONE frees the layout space; View.INVISIBLE keeps it.
            this.view.setVisibility(View.GONE);
        } else {
            this.view.setVisibility(View.INVISIBLE);
        }
        Function0<Unit> function0 = this.onEnd;
        if (function0 != null) {
            function0.invoke();
        }
    }
}
