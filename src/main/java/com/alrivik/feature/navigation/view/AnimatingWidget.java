package com.alrivik.feature.navigation.view;

import android.animation.Animator;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget that runs its own animators (shake in edit mode, move on drop). Every started animator
 * is kept until it ends or is cancelled; the last started one is the running one.
 */
public class AnimatingWidget extends AbstractWidget {

    private final List<Animator> animators = new ArrayList<>();
    private Animator runningAnimator;

    public AnimatingWidget(Context context, WidgetHost host, WidgetInfo info) {
        super(context, host, info);
    }

    static void setRunningAnimator(AnimatingWidget widget, Animator animator) {
        widget.runningAnimator = animator;
    }

    static List<Animator> getAnimators(AnimatingWidget widget) {
        return widget.animators;
    }

    /** Starts animator on this widget; endAction runs once it ends. */
    public void startAnimator(Animator animator, Runnable endAction) {
        animators.add(animator);
        runningAnimator = animator;
        animator.addListener(new WidgetAnimatorListener(this, endAction));
        animator.start();
    }

    public Animator getRunningAnimator() {
        return runningAnimator;
    }

    public boolean isAnimating() {
        return runningAnimator != null && runningAnimator.isRunning();
    }

    public void cancelAnimators() {
        for (Animator animator : new ArrayList<>(animators)) {
            animator.cancel();
        }
        animators.clear();
        runningAnimator = null;
    }

    @Override
    public void recycle() {
        cancelAnimators();
        super.recycle();
    }
}
