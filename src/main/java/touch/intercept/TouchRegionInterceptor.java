/*
 * Decides, per touch gesture, whether touches are claimed by hit-testing event positions against
 * named rectangles. A down event inside a region starts interception; up or cancel ends it, as
 * does a mostly sideways drag of more than 5 pixels.
 */
package touch.intercept;

import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Iterator;
import java.util.Map;

public class TouchRegionInterceptor {

    private boolean intercepting = false;
    /**
     * Concurrent map, so keys must not be null; a null key makes setRect throw.
     */
    private Map<String, Rect> rects = new ConcurrentHashMap<>();

    // added to the event coordinates before hit-testing
    private int offsetX = 0;
    private int offsetY = 0;

    private int verticalOffset = 0;

    public void setRect(String key, int left, int top, int right, int bottom) {
        // An existing key has its Rect updated in place, so the map keeps one object per key.
        Rect rect = rects.get(key);
        if (rect != null) {
            rect.set(left, top, right, bottom);
        }
        else {
            rect = new Rect(left, top, right, bottom);
            rects.put(key, rect);
        }
    }

    public boolean isIntercepting() {return intercepting;}

    /**
     * Extra vertical shift applied to each region when it is hit-tested.
     */
    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    /**
     * @param offsetX added to the event x before hit-testing
     */
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    private final Rect tempRect = new Rect();

    public void handleTouchEvent(MotionEvent ev) {

        int x = (int) ev.getX();
        int y = (int) ev.getY();

        boolean hit = false;
        for (Rect rect : rects.values()) {
            int x2 = x + offsetX;
            int y2 = y + offsetY;

            // With a vertical offset each region is tried shifted, then as stored: top 0, bottom
            // 50 and offset 20 give 20 to 70, so y2 60 hits the shifted copy.
            if (verticalOffset != 0) {
                if (rect != null) {
                    tempRect.set(rect);
                    tempRect.top += verticalOffset;
                    tempRect.bottom += verticalOffset;
                    if (tempRect.contains(x2, y2)) {
                        hit = true;
                        tempRect.setEmpty();
                        break;
                    }
                    tempRect.setEmpty();
                }
            }

            if (rect != null && rect.contains(x2, y2)) {
                hit = true;
                break;
            }
        }

        // The hit result is used only here; up, cancel and move ignore it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (hit) {
                // Raw coordinates are stored without the offset, matching the raw move positions
                // compared below.
                downX = ev.getX();
                downY = ev.getY();
                intercepting = true;
            }

        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_UP) {
            intercepting = false;

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (intercepting) {
                float newX = ev.getX();
                float newY = ev.getY();

                float diffX = Math.abs(newX - downX);
                float diffY = Math.abs(newY - downY);

                // a mostly horizontal drag ends the interception
                if (diffX > diffY && diffX > 5) {
                    intercepting = false;
                }
            }
        }
    }

    private float downX;
    private float downY;
}
