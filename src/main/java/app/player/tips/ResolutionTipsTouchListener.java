package app.player.tips;

import android.view.MotionEvent;
import android.view.View;

public final class ResolutionTipsTouchListener implements View.OnTouchListener {
    // Consumes every touch so it does not reach the views below
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true also skips this view's own onTouchEvent, so its click listeners never
        // fire.
        return true;
    }
}
