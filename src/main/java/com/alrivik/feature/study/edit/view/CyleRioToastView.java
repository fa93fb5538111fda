/*
 * Shows a short message that fades in, stays on screen, and then fades out and hides on its own.
 * showToast fades the view from transparent to opaque over 500 ms and schedules hideRunnable,
 * which calls fadeOut. fadeOut fades the view back to transparent and sets it GONE when the fade
 * ends. Both methods share the visibleRequested flag, which stops the end of an old fade-out from
 * hiding a newer message.
 */
package com.alrivik.feature.study.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import com.ucweb.common.util.thread.ThreadManager;

public class CyleRioToastView extends AppCompatTextView {
    private final Interpolator interpolator = new LinearInterpolator();

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            fadeOut();
        }
    };

    public CyleRioToastView(Context context) {
        super(context);
    }

    public CyleRioToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CyleRioToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * showToast sets this and fadeOut clears it. The end listener that fadeOut installs stays on
     * the view's animator, so it also fires after the next fade-in and must check this flag before
     * setting GONE.
     */
    private boolean visibleRequested = false;

    public void fadeOut() {
        visibleRequested = false;
        animate().cancel();
        // Starting from full opacity makes every fade-out run the full 500 ms, even when a fade-in
        // was cut short.
        setAlpha(1);
        animate().alpha(0).setDuration(500)
                .setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!visibleRequested) {
                            setVisibility(View.GONE);
                        }
                    }
                })
                .start();
    }

    public void showToast(String message) {
        animate().cancel();
        setAlpha(0);
        visibleRequested = true;
        setVisibility(VISIBLE);
        animate().alpha(1).setInterpolator(interpolator).setDuration(500).start();
        setText(message);
        // The pending hide is dropped first, so each new message gets its own hide delay and is
        // not cut off by an older one.
        ThreadManager.removeRunnable(hideRunnable);
        ThreadManager.postDelayed(2,
                hideRunnable,
                2500);
    }
}
