package com.veltatix.editor.splice;

import android.view.MotionEvent;
import android.view.View;

// Swallows every touch so it does not reach the views beneath.
class ConsumeTouchListener implements View.OnTouchListener {

    /**
     * Returning true marks every event as handled, whatever its action.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
