/*
 * Shows a centred 36dp Lottie play/pause animation and plays one half of it when the state flips.
 * It plays frames 0 to 30 when switching to playing and 30 to 60 when switching to paused, both at
 * double speed. The playing field starts true, and onAttachedToWindow parks the animation at a
 * fixed progress over the full 0 to 60 range without playing it. Because this layout intercepts
 * every touch, the animation child never gets events and clicks are handled here.
 */
package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import dimen.DimenUtils;

public class PlayStateButton extends FrameLayout {
    private LottieAnimationViewEx animationView;
    private boolean playing;

    public PlayStateButton(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PlayStateButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayStateButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        Context ctx = getContext();
        animationView = new LottieAnimationViewEx(ctx);
        animationView.setAnimation("lottie/video_play/data.json");
        animationView.setImageAssetsFolder("lottie/video_play/images");
        animationView.setMaxProgress(1.0f);
        // This matches the still pose set in onAttachedToWindow, so a first setPlayState(true)
        // only makes the animation visible.
        playing = true;

        LayoutParams lp = new LayoutParams(DimenUtils.dpToPx(36), DimenUtils.dpToPx(36));
        lp.gravity = Gravity.CENTER;
        animationView.setLayoutParams(lp);
        addView(animationView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animationView != null) {
            if (playing) {
                animationView.setMinAndMaxFrame(0, 60);
                animationView.setProgress(0.51f);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public void setPlayState(Boolean playing) {
        animationView.setVisibility(View.VISIBLE);
        // The argument is unboxed for this comparison, so it must not be null. A repeated state
        // only makes the animation visible and does not replay it.
        if (playing == this.playing) {
            return;
        }
        this.playing = playing;
        if (playing) {
            animationView.setMinAndMaxFrame(0, 30);
        } else {
            animationView.setMinAndMaxFrame(30, 60);
        }
        animationView.setSpeed(2);
        animationView.requestPlay();
    }

}
