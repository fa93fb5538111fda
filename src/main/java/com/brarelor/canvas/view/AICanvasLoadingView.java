/*
 * Builds in code a horizontal pill with an indeterminate spinner and a white 14sp text. bind sets
 * the text, makes the view visible and fades it from alpha 0 to 1. hide fades it to 0 and sets it
 * GONE when the fade ends. The hidden flag records the latest request, so a hide fade that ends
 * after a newer bind leaves the view shown.
 */
package com.brarelor.canvas.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The loading pill of the AI canvas: a spinner and a line of text. It fades in when bound to a
 * text and fades out when hidden; the listener given is told of the fade.
 */
public class AICanvasLoadingView extends LinearLayout {

    private static final long FADE_MS = 200L;

    private final TextView tipsView;
    private boolean hidden = true;

    public AICanvasLoadingView(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padH = dp(16);
        int padV = dp(10);
        setPadding(padH, padV, padH, padV);
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        int size = dp(18);
        addView(progress, new LayoutParams(size, size));
        tipsView = new TextView(context);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(8);
        addView(tipsView, textParams);
    }

    /**
     * Truncates to whole pixels. At density 2.75, the 18 dp spinner is 49.5 px and becomes 49.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Shows the text and fades in. */
    public void bind(@Nullable String tips) {
        bind(tips, null);
    }

    public void bind(@Nullable String tips, @Nullable Animator.AnimatorListener listener) {
        tipsView.setText(tips);
        // Set before cancel: a hide fade cut short here still reaches its end callback, and with
        // the flag already false that callback does not make the view GONE.
        hidden = false;
        animate().cancel();
        setVisibility(VISIBLE);
        // Starting from 0 makes every bind fade in from nothing, even when the view was already
        // showing.
        setAlpha(0f);
        // setListener replaces the animator's listener, so the wrapper from an earlier hide is not
        // told of this fade. A null listener clears it.
        animate().alpha(1f).setDuration(FADE_MS).setListener(listener).start();
    }

    public void hide() {
        hide(null);
    }

    /** Fades out and then is gone; the listener hears the fade. */
    public void hide(@Nullable final Animator.AnimatorListener listener) {
        hidden = true;
        animate().cancel();
        animate().alpha(0f).setDuration(FADE_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked at the end because a bind may have arrived during the fade. Only a hide
                // that is still in force makes the view GONE.
                if (hidden) {
                    setVisibility(GONE);
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }
        }).start();
    }

    /**
     * Reflects the last request rather than the screen: it is true as soon as hide is called,
     * while the view is still fading.
     */
    public boolean isHide() {
        return hidden;
    }
}
