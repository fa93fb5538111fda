/*
 * Ties a CameraLoadingView's animator to a delayed task and an end callback: starting the
 * animation clears the view's cancelled flag and schedules the task, and cancelling sets the flag
 * and unschedules it.
 */
package com.alrivik.feature.study.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class CameraLoadingAnimatorListener extends AnimatorListenerAdapter {

    CameraLoadingAnimatorListener(CameraLoadingView view) {
        this.view = view;
    }
    
    final CameraLoadingView view;
    
    @Override
    public void onAnimationStart(Animator animation) {
        CameraLoadingView.setAnimationCancelled(view, false);
        // With no handler, the delayed task is neither posted here nor removed on cancel.
        if (CameraLoadingView.getDelayHandler(view) != null) {
            CameraLoadingView.getDelayHandler(view).postDelayed(CameraLoadingView.getDelayedTask(view), CameraLoadingView.getDelayMillis(view));
        }
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
        // Android calls onAnimationEnd after onAnimationCancel too, so the callback also receives
        // the end value when the animation is cancelled.
        if (CameraLoadingView.getEndCallback(view) != null) {
            CameraLoadingView.getEndCallback(view).onReceiveValue(CameraLoadingView.getEndValue(view));
        }
    }
    
    @Override
    public void onAnimationCancel(Animator animation) {
        CameraLoadingView.setAnimationCancelled(view, true);
        if (CameraLoadingView.getDelayHandler(view) != null) {
            CameraLoadingView.getDelayHandler(view).removeCallbacks(CameraLoadingView.getDelayedTask(view));
        }
    }
}
