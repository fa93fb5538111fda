/*
 * Hides a Lottie banner view, its custom card view and its animation view, then calls an optional
 * completion callback. An exception while hiding skips the callback, and an exception thrown by
 * the callback is swallowed.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class HideViewsRunnable implements Runnable {
    public final CustomLottieAnimationViewEx lottieView;
    public final Function0 onFinish;

    public HideViewsRunnable(CustomLottieAnimationViewEx lottieView, Function0 onFinish) {
        this.lottieView = lottieView;
        this.onFinish = onFinish;
    }

    @Override
    public final void run() {
        CustomLottieAnimationViewEx view = this.lottieView;
        try {
            // GONE: the hidden views also give up their layout space.
            view.setVisibility(View.GONE);
            View customCardView = view.getCustomCardView();
            // Either child may be absent. A null child is skipped, and the views after it are
            // still hidden.
            if (customCardView != null) {
                customCardView.setVisibility(View.GONE);
            }
            View lottieAnimationView = view.getLottieAnimationView();
            if (lottieAnimationView != null) {
                lottieAnimationView.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
            // Returning here means onFinish is not called if hiding failed partway. When onFinish
            // does run, all three hide steps have completed.
            return;
        }

        Function0 callback = this.onFinish;
        if (callback != null) {
            try {
                callback.invoke();
            } catch (Exception ignored) {
                // ignored
            }
        }
    }
}
