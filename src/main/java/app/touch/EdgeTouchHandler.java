/*
 * Moves the panel by a downward drag that must start where the panel reports it can be dragged.
 * DOWN records the start, and MOVE turns a mostly vertical downward pull past touch slop into a
 * drag that shifts the panel with growing resistance. UP, CANCEL or a second finger end the drag
 * in finishDrag, which closes or settles the panel. Events outside a drag go to the panel content.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.alrivik.feature.discoverynavigation.view.scrollpanel.ScrollPanel;

public class EdgeTouchHandler implements TouchHandler {

    private final ScrollPanel panel;

    private float downY;
    private float downX;
    private float lastY;
    private boolean touching;
    private boolean dragging;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private final int maxFlingVelocity;
    /**
     * Lowest finger point, meaning the largest y, since DOWN; it tells whether the finger is still
     * at the bottom of its pull.
     */
    private float maxY;

    private boolean multiTouch;
    private boolean startedAtEdge;

    public EdgeTouchHandler(ScrollPanel panel) {
        this.panel = panel;
        velocityTracker = VelocityTracker.obtain();
        final ViewConfiguration configuration = ViewConfiguration.get(panel.getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Closes when the pull exceeds a sixth of the panel height with the finger within touch slop
     * of its lowest point, or when the fling beats an eighth of the maximum and ends below the
     * start; e.g. height 1200 needs over 200px. Otherwise it settles.
     */
    private void finishDrag(int y, long velocity) {
        if (dragging) {
            if (((int) Math.abs(y - downY) > panel.getHeight() / 6 && (maxY - y) <= touchSlop) || (Math.abs(velocity) > maxFlingVelocity / 8 && y > downY)) {
                panel.close(velocity);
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
                startedAtEdge = panel.canDragAt(downY);
                touching = true;
                panel.stopScroll();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!multiTouch) {
                    final float deltaY = currentY - lastY;
                    float dxFromDown = currentX - downX;
                    float dyFromDown = currentY - downY;

                    lastY = currentY;
                    maxY = Math.max(maxY, currentY);
                    // Example: dy 30 with dx 14 starts a drag, but dx 16 does not; upward moves
                    // never start one.
                    if (touching && !dragging
                        && panel.canDragAt(downY)
                        && startedAtEdge
                        && dyFromDown > 0
                        && Math.abs(dyFromDown) > touchSlop
                        && Math.abs(dyFromDown) > Math.abs(dxFromDown) * 2) {
                        dragging = true;
                        // A CANCEL copy makes the content drop the gesture before the panel takes
                        // it over.
                        MotionEvent ev2 = MotionEvent.obtain(ev);
                        ev2.setAction(MotionEvent.ACTION_CANCEL);
                        panel.dispatchContentTouchEvent(ev2);
                        ev2.recycle();
                    }

                    if (dragging) {
                        // resistance grows the further the panel is pulled down
                        float progress = 1;
                        if (currentY > downY && panel.getHeight() > 0) {
                            // Example: height 1000 and 200px below the start gives 0.1, then 0.9
                            // to the fourth power, about 0.656, so a 10px move shifts the panel
                            // 7px. At twice the height the panel stops following.
                            progress = Math.min(1f, (currentY - downY) / panel.getHeight() * 0.5f);
                            progress = 1 - progress;
                            progress = progress * progress * progress * progress;
                        }

                        float dampingY = deltaY * progress;
                        dampingY = Math.round(dampingY);
                        int top = panel.getVisibleTop() + Math.round(dampingY);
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
            // MOVE is ignored from here until UP or CANCEL clears multiTouch.
            case MotionEvent.ACTION_POINTER_DOWN: {
                if (!multiTouch) {
                    multiTouch = true;
                    finishDrag((int) currentY, 0);
                }
                break;
            }
        }

        // Because finishDrag has already cleared the flag, the ending UP or CANCEL is also passed
        // to the content.
        return dragging || panel.dispatchContentTouchEvent(ev);
    }

    @Override
    public void attach(TouchDispatcher dispatcher) {
    }
}
