package com.alrivik.ui.widget.tablayout;

import android.view.animation.Animation;

/** Listener helpers for view animations. */
public final class AnimationCallbacks {

    private AnimationCallbacks() {
    }

    /** An animation listener with empty defaults; override only the events needed. */
    public abstract static class AnimationCallback implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
