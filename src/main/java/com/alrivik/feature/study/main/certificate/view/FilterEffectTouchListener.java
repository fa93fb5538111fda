/*
 * While a finger is down on the view, tells the menu's effect value listener that a hold has
 * started and disables the menu's seek bar. On release or cancel it reports the end and enables
 * the seek bar again.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class FilterEffectTouchListener implements View.OnTouchListener {
    final FilterEffectMenuView menuView;
    /**
     * True between a handled ACTION_DOWN and the matching ACTION_UP or ACTION_CANCEL.
     */
    boolean pressed;
    private static transient ISurgeon $surgeonFlag;

    FilterEffectTouchListener(FilterEffectMenuView filterEffectMenuView) {
        this.menuView = filterEffectMenuView;
        this.pressed = false;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("1", new Object[]{this, v, event})).booleanValue();
        }
        // With no listener, returns false so the touch is not consumed.
        if (FilterEffectMenuView.getEffectValueListener(this.menuView) == null) {
            return false;
        }
        // The pressed flag pairs each start with exactly one end.
        if (!this.pressed && event.getAction() == MotionEvent.ACTION_DOWN) {
            this.pressed = true;
            FilterEffectMenuView.getEffectValueListener(this.menuView).onStart();
            FilterEffectMenuView.getSeekBar(this.menuView).setEnabled(false);
        } else if (this.pressed && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            this.pressed = false;
            FilterEffectMenuView.getEffectValueListener(this.menuView).onEnd();
            FilterEffectMenuView.getSeekBar(this.menuView).setEnabled(true);
        }
        // Returning true for every event, moves included, keeps the rest of the gesture delivered
        // to this view.
        return true;
    }
}
