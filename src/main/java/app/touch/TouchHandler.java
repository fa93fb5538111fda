/*
 * Contract for a swappable touch handler used by TouchDispatcher.
 */
package app.touch;

import android.view.MotionEvent;

public interface TouchHandler {
    boolean onTouchEvent(TouchDispatcher dispatcher, MotionEvent event);
    void attach(TouchDispatcher dispatcher);
}
