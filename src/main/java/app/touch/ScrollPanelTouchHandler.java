/*
 * Moves the panel by a vertical drag that starts below its visible top, and on attach hands the
 * dispatcher over to an EdgeTouchHandler for the same panel. DOWN arms the drag only inside the
 * panel. MOVE turns a mostly vertical move past touch slop into a drag that shifts the visible top
 * one to one. UP, CANCEL or a second finger end it via finishDrag.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.alrivik.feature.discoverynavigation.view.scrollpanel.ScrollPanel;

public class ScrollPanelTouchHandler implements TouchHandler {

    private final ScrollPanel panel;

    private float downY;
    private float downX;
    private float lastY;
    private boolean touching;
    private boolean dragging;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private final int maxFlingVelocity;
    private float maxY;
    private boolean multiTouch;

    public ScrollPanelTouchHandler(ScrollPanel panel) {
        this.panel = panel;
        velocityTracker = VelocityTracker.obtain();
        final ViewConfiguration configuration = ViewConfiguration.get(panel.getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Closes with zero velocity only when the finger moved down beyond touch slop and ended within
     * touch slop of its lowest point. An upward drag, or a finger that came back up, settles with
     * the release velocity.
     */
    private void finishDrag(int y, long velocity) {
        if (dragging) {
            if (y > downY) {
                if (Math.abs(y - downY) > touchSlop && (maxY - y) <= touchSlop) {
                    panel.close(0);
                } else {
                    panel.settle(velocity);
                }
            } else {
                panel.settle(velocity);
            }
        }
        touching = false;
        dragging = false;
    }

    @Override
    public boolean onTouchEvent(TouchDispatcher dispatcher, MotionEvent ev) {
        velocityTracker.addMovement(ev);
        final float currentX = ev.getX();
        final float currentY = ev.getY();
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                dragging = false;
                downX = ev.getX();
                lastY = downY = ev.getY();
                maxY = 0;
                // A touch at or above the visible top is outside the panel, so it never arms a
                // drag and goes only to the content.
                if (downY > panel.getVisibleTop()) {
                    touching = true;
                    panel.stopScroll();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!multiTouch) {
                    final float deltaY = currentY - lastY;
                    final float dxFromDown = currentX - downX;
                    final float dyFromDown = currentY - downY;
                    maxY = Math.max(maxY, currentY);
                    lastY = currentY;

                    // Either direction counts here: |dy| must pass touch slop and be more than
                    // twice |dx|.
                    if (touching && !dragging && Math.abs(dyFromDown) > touchSlop && Math.abs(dyFromDown) > Math.abs(dxFromDown) * 2) {
                        dragging = true;
                        // A CANCEL copy tells the content to drop the gesture before the panel
                        // takes it over.
                        MotionEvent ev2 = MotionEvent.obtain(ev);
                        ev2.setAction(MotionEvent.ACTION_CANCEL);
                        panel.dispatchContentTouchEvent(ev2);
                        ev2.recycle();
                    }

                    if (dragging) {
                        // No damping: the panel top follows each move one to one.
                        int top = panel.getVisibleTop() + Math.round(deltaY);
                        panel.setVisibleTop(top);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final int velocityY = (int) velocityTracker.getYVelocity();
                // Negated, so a downward fling reaches finishDrag as a negative velocity.
                finishDrag((int) currentY, -velocityY);
                velocityTracker.clear();
                multiTouch = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                multiTouch = false;
                finishDrag((int) currentY, 0);
                velocityTracker.clear();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (!multiTouch) {
                    multiTouch = true;
                    finishDrag((int) currentY, 0);
                }
                break;
            }
        }

        return dragging || panel.dispatchContentTouchEvent(ev);
    }

    @Override
    public void attach(TouchDispatcher dispatcher) {
        // Replaces this handler in the dispatcher, so later events go to the edge handler.
        dispatcher.setHandler(new EdgeTouchHandler(panel));
    }
}
