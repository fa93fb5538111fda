/*
 * Hides a Lottie view and then runs an optional callback, so one posted task does both in a fixed
 * order and any follow-up work runs after the hide.
 */
package camera.anim;

import android.view.View;

import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Always sets the animation view to View.GONE, then calls onEnd if one is given.
 */
public final class AnimationHideRunnable implements Runnable {
    public final LottieAnimationViewEx animationView;
    /**
     * May be null; run() then only hides the view.
     */
    public final Function0<Unit> onEnd;

    public AnimationHideRunnable(LottieAnimationViewEx animationView, Function0<Unit> onEnd) {
        this.animationView = animationView;
        this.onEnd = onEnd;
    }

    @Override
    public final void run() {
        this.animationView.setVisibility(View.GONE);
        Function0<Unit> function0 = this.onEnd;
        if (function0 != null) {
            function0.invoke();
        }
    }
}
