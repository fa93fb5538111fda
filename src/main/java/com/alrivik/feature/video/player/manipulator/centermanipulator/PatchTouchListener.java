/*
 * Touch listener that forwards every touch to VideoSVipPrivilegePatchView.consumeTouch and returns
 * its answer, which is always true.
 */
package com.alrivik.feature.video.player.manipulator.centermanipulator;

import android.view.MotionEvent;
import android.view.View;

public final class PatchTouchListener implements View.OnTouchListener {
    @Override public final boolean onTouch(View view, MotionEvent motionEvent) {
        return VideoSVipPrivilegePatchView.consumeTouch(view, motionEvent);
    }
}
