package camera.anim;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Hides a view, then calls the optional onEnd callback.
 */
public final class ViewVisibilityRunnable implements Runnable {
    public final boolean hideAsGone;
    public final View view;
    public final Function0<Unit> onEnd;

    public ViewVisibilityRunnable(boolean z, View view, Function0<Unit> function0) {
        this.hideAsGone = z;
        this.view = view;
        this.onEnd = function0;
    }

    @Override
    public final void run() {
        if (this.hideAsGone) {
            // 8 is View.GONE, which frees the layout space; 4 is View.INVISIBLE, which keeps it.
            this.view.setVisibility(8);
        } else {
            this.view.setVisibility(4);
        }
        Function0<Unit> function0 = this.onEnd;
        if (function0 != null) {
            function0.invoke();
        }
    }
}
