package com.alrivik.feature.video.player.manipulator.littlemanipulator.gestureoperate;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperater;

/**
 * The touch layer of the small player: its touches go to a gesture operator, whose listener the
 * small player's controller sets.
 */
public class LittleGestureDetectLayer extends FrameLayout {

    private final GestureOperater gestureOperater;

    public LittleGestureDetectLayer(Context context) {
        super(context);
        gestureOperater = new GestureOperater(context);
    }

    public GestureOperater getGestureOperater() {
        return gestureOperater;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        gestureOperater.setViewWidth(w);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureOperater.onTouchEvent(event);
    }
}
