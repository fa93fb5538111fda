/*
 * Implements press-and-hold comparison on a BeautyEffectMenuView: pressing down starts the effect
 * listener's compare mode and disables the seek bar, and lifting or cancelling ends it and
 * re-enables the bar. The pressed flag keeps start and end calls paired.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.certificate.edit.BeautyEffectListener;

public class PressToggleTouchListener implements View.OnTouchListener {
    private static transient ISurgeon $surgeonFlag;
    /**
     * True between a handled ACTION_DOWN and the matching ACTION_UP or ACTION_CANCEL; a second
     * DOWN while true is ignored, so onCompareStart never fires twice without an onCompareEnd
     * between.
     */
    boolean pressed;
    final BeautyEffectMenuView menuView;

    PressToggleTouchListener(BeautyEffectMenuView view) {
        menuView = view;
        pressed = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, view, event});
        }
        // With no effect listener, returning false leaves the touch unconsumed, and no compare
        // starts.
        if (null == BeautyEffectMenuView.getEffectChangeListener(menuView)) {
            return false;
        }
        if (!pressed && event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            ((BeautyEffectListener) BeautyEffectMenuView.getEffectChangeListener(menuView)).onCompareStart();
            // Disabling the seek bar keeps the value from being changed while comparing.
            BeautyEffectMenuView.getSeekBar(menuView).setEnabled(false);
        } else if (pressed && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            pressed = false;
            ((BeautyEffectListener) BeautyEffectMenuView.getEffectChangeListener(menuView)).onCompareEnd();
            BeautyEffectMenuView.getSeekBar(menuView).setEnabled(true);
        }
        // Once a listener exists every event is consumed, including MOVE and unmatched ones, so
        // the view keeps receiving the rest of the gesture.
        return true;
    }
}
