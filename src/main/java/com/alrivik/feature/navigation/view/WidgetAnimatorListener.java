/*
 * Ends or cancels an animation on behalf of an AnimatingWidget, keeping that widget's animator
 * list and running-animator slot up to date and running an optional action when the animation
 * ends.
 */
package com.alrivik.feature.navigation.view;

import android.animation.Animator;

public class WidgetAnimatorListener implements Animator.AnimatorListener {

    final AnimatingWidget owner;
    final Runnable endAction;

    WidgetAnimatorListener(AnimatingWidget widget, Runnable endAction) {
        this.owner = widget;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // On a normal end the running animator is cleared, the animation leaves the owner's list,
        // and only then does the end action run.
        AnimatingWidget.setRunningAnimator(owner, null);
        AnimatingWidget.getAnimators(owner).remove(animation);
        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // On cancel the animation only leaves the list; the running animator is not cleared and
        // the end action does not run.
        AnimatingWidget.getAnimators(owner).remove(animation);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
