/*
 * A rounded floating control for audio playback that shows one of three looks: a looping loading
 * animation, a float-ball animation held on its last frame over a purple-blue background while
 * playing, or a static listen icon over a bubble background when idle. Every touch event goes to a
 * GestureOperater before normal view handling. Hiding the view pauses both animations, and showing
 * it rebuilds the look from the stored playing flag.
 */
package com.alrivik.feature.video.player.manipulator.audiomanipulator;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperater;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

public class AudioManipulatorView extends FrameLayout {

    private LottieAnimationViewEx floatBallView;
    private LottieAnimationViewEx loadingView;
    private ImageView listenIcon;
    private GestureOperater gestureOperater;

    private boolean playing;
    private boolean handleTouchEvent = true;

    public AudioManipulatorView(@NonNull Context context) {
        super(context);
        gestureOperater = new GestureOperater(context);
        gestureOperater.setGestureMode(32);

        floatBallView = new LottieAnimationViewEx(context);
        floatBallView.setClickable(false);
        floatBallView.setLoop(true);
        int iconSize = DimenUtil.dpToPx(24.0F);
        LayoutParams layoutParams = new LayoutParams(iconSize, iconSize);
        layoutParams.gravity = Gravity.CENTER;
        addView(floatBallView, layoutParams);

        loadingView = new LottieAnimationViewEx(context);
        loadingView.setClickable(false);
        loadingView.setLoop(true);
        LayoutParams layoutParams2 = new LayoutParams(iconSize, iconSize);
        layoutParams2.gravity = Gravity.CENTER;
        addView(loadingView, layoutParams2);

        listenIcon = new ImageView(getContext());
        listenIcon.setClickable(false);
        // The listen icon takes the same centered 24dp square as the float ball, so all three
        // children overlap in the middle.
        addView(listenIcon, layoutParams);

        // This loads the assets but picks no state; child visibility is set later by setPlaying,
        // setLoading or setVisibility(VISIBLE).
        refreshAnimations();
    }

    /**
     * Only the playing flag is stored, so calling this always replaces a loading display with the
     * playing or idle look.
     */
    private void refreshStateView() {
        int roundRadius = DimenUtil.dpToPx(25.0F);
        if (playing) {
            loadingView.cancelPlay();
            loadingView.setVisibility(GONE);
            floatBallView.setVisibility(VISIBLE);
            floatBallView.cancelPlay();
            // Cancelling the loop and setting progress to 1 holds the float ball still on its
            // final frame.
            floatBallView.setProgress(1);
            listenIcon.setVisibility(GONE);
            setBackgroundDrawable(new RoundRectDrawable(roundRadius, ResourceUtil.getColor("default_purpleblue")));
        } else {
            floatBallView.setVisibility(GONE);
            loadingView.setVisibility(GONE);
            listenIcon.setImageDrawable(ResourceUtil.getDrawable("audio_listen.png"));
            listenIcon.setVisibility(VISIBLE);
            setBackgroundDrawable(new RoundRectDrawable(roundRadius, ResourceUtil.getColor("default_bubble")));
        }
    }

    /**
     * Calling this again after a night-mode switch reloads the day or night float-ball animation
     * without changing which children are visible.
     */
    public void refreshAnimations() {
        if (ResourceUtil.isNightMode()) {
            floatBallView.setAnimation("lottie/audio/floatball/night/data.json");
        } else {
            floatBallView.setAnimation("lottie/audio/floatball/day/data.json");
        }
        loadingView.setAnimation("lottie/loading/data.json");
        listenIcon.setImageDrawable(ResourceUtil.getDrawable("audio_listen.png"));
    }

    public GestureOperater getGestureOperater() {
        return gestureOperater;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureOperater.onTouchEvent(event);
        // The view claims the touch stream if the base class consumes it or handleTouchEvent is
        // true. With the default of true, it claims every stream.
        if (super.onTouchEvent(event)) {
            return true;
        } else {
            return handleTouchEvent;
        }
    }

    public void setHandleTouchEvent(boolean handleTouchEvent) {
        this.handleTouchEvent = handleTouchEvent;
    }

    public void setLoading(boolean loading) {
        if (loading) {
            floatBallView.setVisibility(GONE);
            loadingView.setVisibility(VISIBLE);
            loadingView.startPlay();
            listenIcon.setVisibility(GONE);
            // The loading look uses a 30dp corner radius, while the other two looks use 25dp.
            int roundRadius = DimenUtil.dpToPx(30.0F);
            setBackgroundDrawable(new RoundRectDrawable(roundRadius, ResourceUtil.getColor("default_bubble")));
        } else {
            refreshStateView();
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        refreshStateView();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // A hidden view pauses both animations. When it is shown again, its look comes from the
        // playing flag, so a loading look set before hiding is not restored.
        if (visibility != VISIBLE) {
            floatBallView.pausePlay();
            loadingView.pausePlay();
        } else {
            refreshStateView();
        }
    }
}
