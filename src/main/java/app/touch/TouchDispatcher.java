/*
 * Forwards every touch event to one current handler, starting with a ScrollPanelTouchHandler.
 * Calling attach lets that handler install a replacement through setHandler.
 */
package app.touch;

import android.view.MotionEvent;

import com.alrivik.feature.discoverynavigation.view.scrollpanel.ScrollPanel;

public class TouchDispatcher {

    private TouchHandler handler;

    public TouchDispatcher(ScrollPanel panel) {
        handler = new ScrollPanelTouchHandler(panel);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return handler.onTouchEvent(this, ev);
    }

    public void attach() {
        handler.attach(this);
    }

    protected void setHandler(TouchHandler handler) {
        this.handler = handler;
    }
}
