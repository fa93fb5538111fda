/*
 * Hosts a single Lottie animation view inside a frame layout, with the animation set to run once.
 * Playback starts on every window attach. The start is deferred to a posted runnable, which also
 * installs the end-of-animation listener on the same view.
 */
package com.uc.application.novel.widgets;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

import bubbleguide.BubbleGuideConfig;

@SuppressLint("ViewConstructor")
public class BubbleGuideView extends FrameLayout {
    /**
     * Created in the constructor and used again from the posted runnable after each attach.
     */
    private LottieAnimationView animationView;
    public static final int DEFAULT_VALUE = 0;

    public BubbleGuideView(@NonNull Context context,
                           @NonNull final BubbleGuideConfig config) {
        super(context);

        animationView = new LottieAnimationView(context);
        // A repeat count of 0 means one pass per playAnimation call, so onAnimationEnd is reached
        // once per attach.
        animationView.setRepeatCount(0);
        throw null;
    }

    public void setBubbleGuideViewCallback(BubbleGuideListener listener) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Posted so the work runs after the attach pass has finished. Each re-attach clears
        // the earlier listener before registering a new one on the same animation view.
        post(new Runnable() {
            @Override
            public void run() {
                // Runs inside post, so it executes on the view's UI thread after
                // onAttachedToWindow has returned.
                animationView.playAnimation();
                animationView.removeAllAnimatorListeners();
                animationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        throw null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
    }

    public interface BubbleGuideListener {
    }
}
