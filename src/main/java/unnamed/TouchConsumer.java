/*
 * Returning true marks each event as handled, so the view's own touch handling never sees it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/* Swallows every touch event. */
public final class TouchConsumer implements View.OnTouchListener {
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int state = DolbyVisionCompatTipsView.sState;
        return true;
    }
}
