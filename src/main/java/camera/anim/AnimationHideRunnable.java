package camera.anim;

import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Always sets the animation view to View.GONE (8), then calls onEnd if one is given.
 */
public final class AnimationHideRunnable implements Runnable {
    public final LottieAnimationViewEx animationView;
    public final Function0<Unit> onEnd;

    public AnimationHideRunnable(LottieAnimationViewEx lottieAnimationViewEx, Function0<Unit> function0) {
        this.animationView = lottieAnimationViewEx;
        this.onEnd = function0;
    }

    @Override
    public final void run() {
        this.animationView.setVisibility(8);
        Function0<Unit> function0 = this.onEnd;
        if (function0 != null) {
            function0.invoke();
        }
    }
}
