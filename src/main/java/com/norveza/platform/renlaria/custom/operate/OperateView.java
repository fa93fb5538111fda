/*
 * Draws a stack of movable items. Single-finger touches become select, drag, handle
 * rotate-and-scale and handle taps; two-finger touches become pinch scaling and rotation. The item
 * list is the z-order: later items draw on top, hit testing runs from the end, and a touched item
 * moves to the end. ACTION_DOWN picks the item and the gesture mode, ACTION_MOVE applies that mode
 * against values captured at the start, and ACTION_UP either reports a finished move or classifies
 * a tap. Text items are reported to the single listener by code.
 */
package com.norveza.platform.renlaria.custom.operate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import covertext.CoverTextObject;

public class OperateView extends View {
    public static final int DEFAULT_STATE = 0;
    /**
     * Set by any multi-pointer event. The next single-pointer event that is not a down resets
     * lastTouch to the current finger position, so a drag resumes from there instead of jumping by
     * the distance covered during the pinch.
     */
    private boolean multiTouchPending;
    private final List<OperateItem> items = new ArrayList<>();
    private boolean multiTouchScaleEnabled;
    private boolean rotateEnabled;
    private OperateListener listener;
    /**
     * Fallback slop in pixels, replaced by the system's scaled slop in the constructor. Movement
     * beyond it on either axis makes a release count as a move rather than a tap.
     */
    private int touchSlop = 30;
    /**
     * Gesture mode chosen on ACTION_DOWN and cleared on ACTION_UP: rotating when the rotate handle
     * was hit, dragging when the item body was hit.
     */
    private boolean rotating = false;
    private boolean dragging = false;

    /**
     * Baseline taken when a handle rotation or pinch starts: finger distance and angle, plus the
     * item's scale and rotation. Later moves scale by current distance over initialRadius and
     * rotate by the change in angle.
     */
    private float initialRadius = 0.0F;
    private float initialScale = 0.0F;
    private float initialRotation = 0.0F;
    private float initialAngle = 0.0F;

    /**
     * lastTouch is the previous drag position; downPoint is the position of the last ACTION_DOWN
     * and is used to decide between tap and move.
     */
    private final PointF lastTouch = new PointF(0.0F, 0.0F);
    private final PointF downPoint = new PointF(0.0F, 0.0F);

    /**
     * When true, delete and edit taps are ignored and single-finger drag and handle rotation do
     * nothing; CustomCoverOperateListener turns it off after a body tap.
     */
    private boolean clearScreen = false;


    public OperateView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    /**
     * Returns the first item whose selected flag is set, or null when none is. The flag on each
     * item is the only record of selection.
     */
    private OperateItem getSelected() {
        for (OperateItem item : items) {
            if (item.selected) {
                return item;
            }
        }
        return null;
    }

    /**
     * Leaves the given item as the only item, marked selected; an item that is not yet initialized
     * starts at scale 0.4. Null is ignored and leaves the list untouched.
     */
    public void select(OperateItem item) {
        if (item == null) {
            return;
        }
        items.clear();
        item.selected = true;
        if (!item.initialized) {
            item.setScale(0.4F);
        }

        for (int i = 0; i < items.size(); i++) {
            OperateItem operateItem = items.get(i);
            operateItem.selected = false;
        }

        items.add(item);
        this.invalidate();
    }

    /**
     * Removal uses List.remove(Object), so an object that is not in the list removes nothing.
     * Whatever item stays selected is deselected either way.
     */
    public void removeItem(CoverTextObject textObj) {
        items.remove(textObj);
        this.clearSelection();
    }

    public void clearSelection() {
        OperateItem item = this.getSelected();
        if (item != null) {
            item.selected = false;
        }
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawn in list order, so the last item, which touch handling moves to the end, appears on
        // top; null entries are skipped.
        for (OperateItem item : items) {
            if (item == null) {
                continue;
            }
            item.draw(canvas);
        }
    }

    // Handle ids passed to hitHandle: 1 delete, 2 edit, 3 rotate/scale.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) {
            if (event.getAction() != MotionEvent.ACTION_DOWN && multiTouchPending) {
                multiTouchPending = false;
                lastTouch.x = event.getX();
                lastTouch.y = event.getY();
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                rotating = false;
                lastTouch.x = (int) event.getX();
                lastTouch.y = (int) event.getY();
                downPoint.set(lastTouch);

                int selectPos = -1;


                // Walks from the top of the stack so the topmost item under the finger wins.
                // Hitting its body or any of the three handles selects it and moves it to the end,
                // and selectPos then marks that last index.
                for (int i = items.size() - 1; i >= 0; i--) {
                    OperateItem item = items.get(i);
                    boolean hitsBody = item.containsPoint(event.getX(), event.getY());
                    boolean hitsEdit = item.hitHandle(event.getX(), event.getY(), 2);
                    boolean hitsRotate = item.hitHandle(event.getX(), event.getY(), 3);
                    boolean hitsDelete = item.hitHandle(event.getX(), event.getY(), 1);
                    if (hitsBody || hitsEdit || hitsRotate || hitsDelete) {
                        item.selected = true;
                        items.remove(i);
                        items.add(item);
                        selectPos = items.size() - 1;
                        break;
                    }
                }

                if (selectPos < 0) {
                    for (int i = items.size() - 1; i >= 0; i--) {
                        OperateItem item = items.get(i);
                        boolean hitTest = item.containsPoint(event.getX(), event.getY())
                                || item.hitHandle(event.getX(), event.getY(), 3)
                                || item.hitHandle(event.getX(), event.getY(), 1);
                        if (hitTest) {
                            item.selected = true;
                            items.remove(i);
                            items.add(item);
                            selectPos = items.size() - 1;
                            break;
                        }
                    }
                }

                // Every item except the chosen one is deselected. On every down, each such text
                // item is reported with code 7, whether or not it was selected before. A down on
                // empty space deselects everything.
                for (int i = 0; i < items.size(); i++) {
                    OperateItem item = items.get(i);
                    if (i != selectPos) {
                        item.selected = false;
                        invalidate();

                        if (listener != null) {
                            if (item instanceof CoverTextObject) {
                                listener.onOperate(((CoverTextObject) item), 7);
                            }
                        }
                    }
                }

                OperateItem selected = getSelected();
                if (selected != null) {
                    // A press on the rotate handle takes priority over the body. Distance and
                    // angle from the item center are stored so that moves can scale and turn
                    // relative to this start.
                    boolean shouldRotate = selected.hitHandle(event.getX(), event.getY(), 3);
                    if (shouldRotate) {
                        rotating = true;
                        float x = event.getX();
                        float y = event.getY();
                        float dx = x - selected.center.x;
                        float dy = y - selected.center.y;
                        initialRadius = (float) Math.sqrt(dx * dx + dy * dy);
                        // atan2 takes dx first here, so angles are measured from the y axis; the
                        // move code uses the same order, and only the difference is used.
                        initialAngle = (float) Math.toDegrees(Math.atan2(dx, dy));
                        initialScale = selected.scale;
                        initialRotation = selected.rotation;
                    } else {
                        boolean shouldDrag = selected.containsPoint(event.getX(), event.getY());
                        if (shouldDrag) {
                            dragging = true;
                            lastTouch.x = (int) event.getX();
                            lastTouch.y = (int) event.getY();
                        }
                    }
                } else {
                    lastTouch.x = (int) event.getX();
                    lastTouch.y = (int) event.getY();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                OperateItem selected = getSelected();
                if (selected != null) {
                    float x = event.getX();
                    float y = event.getY();
                    // Example: with a slop of 8, a down at (100,100) and an up at (105,110) count
                    // as a move because dy is 10, while an up at (105,106) is a tap.
                    boolean isMove = Math.abs(downPoint.x - x) > touchSlop
                            || Math.abs(downPoint.y - y) > touchSlop;
                    if (isMove) {
                        // A move is reported as code 6 only when a drag or handle rotation was
                        // active, so a move that began on the edit or delete handle reports
                        // nothing.
                        if (rotating || dragging) {
                            if (listener != null && selected instanceof CoverTextObject) {
                                listener.onOperate(((CoverTextObject) selected), 6);
                            }
                        }

                    } else {
                        float x1 = event.getX();
                        float y1 = event.getY();
                        // Tap order is delete handle, then edit handle, then body. In clear-screen
                        // mode the handle tests are skipped, so those taps fall through to the
                        // body test. A tap that hits none of them deselects the item.
                        if (selected.selected && (selected instanceof CoverTextObject)) {
                            if (selected.hitHandle(x1, y1, 1) && !clearScreen) {
                                if (listener != null) {
                                    listener.onOperate(((CoverTextObject) selected), 1);
                                }
                            } else if (selected.hitHandle(x1, y1, 2) && !clearScreen) {
                                if (listener != null) {
                                    listener.onOperate(((CoverTextObject) selected), 2);
                                }
                            } else if (selected.containsPoint(x1, y1)) {
                                if (listener != null) {
                                    listener.onOperate(((CoverTextObject) selected), 5);
                                }
                            } else {
                                selected.selected = false;
                            }
                        } else {
                            selected.selected = false;
                        }
                    }
                }

                rotating = false;
                dragging = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (rotating && !clearScreen) {
                    OperateItem item = getSelected();
                    float x = event.getX();
                    float y = event.getY();
                    if (item != null) {
                        float dx = x - item.center.x;
                        float dy = y - item.center.y;
                        float distance = (float) Math.sqrt(dx * dx + dy * dy);
                        // Example: initialRadius 100, current distance 150 and initialScale 0.4
                        // give ratio 1.5 and newScale 0.6. A result outside the open range 0.1 to
                        // 10 is dropped for that move, not clamped. A zero initialRadius gives
                        // infinity or NaN, which also fails the range test.
                        float ratio = distance / initialRadius;
                        float newScale = initialScale * ratio;
                        float newAngle = (float) Math.toDegrees(Math.atan2(dx, dy));
                        float angleDelta = initialAngle - newAngle;
                        float maxScale = 10.0F;
                        float minScale = 0.1F;
                        if (newScale < maxScale && newScale > minScale) {
                            if (rotateEnabled) {
                                float degree = initialRotation + angleDelta;
                                float quantum = 1.0F;
                                degree = Math.round(degree / quantum);
                                // With rotation on, each move applies either scale or rotation,
                                // never both: twice the scale change is compared with the change
                                // in whole degrees. Example: a scale change from 0.60 to 0.62
                                // gives 0.04, which is less than a 3-degree turn, so the rotation
                                // wins.
                                if (Math.abs((newScale - item.scale) * 2.0) > Math.abs(degree - item.rotation)) {
                                    item.setScale(newScale);
                                } else {
                                    // Java's % keeps the sign, so the stored angle stays strictly
                                    // between -360 and 360.
                                    item.rotation = degree % 360.0F;
                                }
                            } else {
                                item.setScale(newScale);
                            }
                            this.invalidate();
                        }
                    }
                } else if (dragging && !clearScreen) {
                    OperateItem item = getSelected();
                    float x = event.getX();
                    float y = event.getY();
                    if (item != null) {
                        // Moves by the change since the previous event rather than since the down,
                        // which is why lastTouch is updated on every move.
                        float dx = x - lastTouch.x;
                        float dy = y - lastTouch.y;
                        lastTouch.x = x;
                        lastTouch.y = y;
                        item.center.x += dx;
                        item.center.y += dy;
                        item.updateBounds();
                        this.invalidate();
                    }
                }
            }

            // Cancelling after every single-finger event stops the base View's long press from
            // firing during a manipulation.
            this.cancelLongPress();
        } else {
            multiTouchPending = true;

            // Pinch handling uses only the first two pointers and does not check clear-screen
            // mode. With pinch scaling disabled, multi-finger events only set multiTouchPending.
            if (this.multiTouchScaleEnabled) {
                int action = event.getAction();
                action &= MotionEvent.ACTION_MASK;

                // A second finger landing captures the pointer distance and angle, and the
                // selected item's scale and rotation, as the new baseline.
                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    float x0 = event.getX(0);
                    float x1 = event.getX(1);
                    float y0 = event.getY(0);
                    float y1 = event.getY(1);
                    float dx = x1 - x0;
                    float dy = y1 - y0;
                    initialRadius = (float) Math.sqrt(dx * dx + dy * dy);
                    initialAngle = (float) Math.toDegrees(Math.atan2(dx, dy));

                    for (OperateItem item : items) {
                        if (item.selected) {
                            initialScale = item.scale;
                            initialRotation = item.rotation;
                            break;
                        }
                    }

                } else if (action == MotionEvent.ACTION_MOVE) {
                    float x0 = event.getX(0);
                    float x1 = event.getX(1);
                    float y0 = event.getY(0);
                    float y1 = event.getY(1);
                    float dx = x1 - x0;
                    float dy = y1 - y0;
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    float ratio = distance / initialRadius;
                    float newScale = initialScale * ratio;
                    float newAngle = (float) Math.toDegrees(Math.atan2(dx, dy));
                    float angleDelta = initialAngle - newAngle;

                    // Follows the same rules as handle rotation, applied to the first selected
                    // item only. If no item is selected nothing changes, although the view still
                    // redraws.
                    for (OperateItem item : items) {
                        if (item.selected) {
                            float maxScale = 10.0F;
                            float minScale = 0.1F;
                            if (newScale < maxScale && newScale > minScale) {
                                if (rotateEnabled) {
                                    float degree = initialRotation + angleDelta;
                                    float quantum = 1.0F;
                                    degree = Math.round(degree / quantum);
                                    if (Math.abs((newScale - item.scale) * 2.0) > Math.abs(degree - item.rotation)) {
                                        item.setScale(newScale);
                                    } else {
                                        item.rotation = degree % 360.0F;
                                    }
                                } else {
                                    item.setScale(newScale);
                                }
                            }
                            break;
                        }
                    }
                    this.invalidate();
                }
            }
        }
        // Returning true keeps this view receiving the rest of the gesture, while the base class
        // still sees every event.
        super.onTouchEvent(event);
        return true;
    }

    public void setClearScreenStatus(boolean screen) {
        clearScreen = screen;
    }

    public void setEnableMultiTouchScale(boolean enable) {
        multiTouchScaleEnabled = enable;
    }

    /**
     * When off, rotate-handle and pinch gestures only scale.
     */
    public void setEnableRotate(boolean enableRotate) {
        rotateEnabled = enableRotate;
    }

    /**
     * Holds one listener: a later call replaces it, and null stops all reports.
     */
    public void setOnListener(OperateListener listener) {
        this.listener = listener;
    }

    // Operation codes: 1 delete, 2 edit, 5 tap on item, 6 move/rotate finished, 7 deselected.
    public interface OperateListener {
        /**
         * Called only for items that are CoverTextObject; other item types produce no report.
         */
        void onOperate(CoverTextObject coverTextObj, int operate);
    }
}
