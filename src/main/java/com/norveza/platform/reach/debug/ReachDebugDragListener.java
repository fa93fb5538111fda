/*
 * Lets the debug panel be dragged by its title bar: a press records the touch point, each later
 * event shifts the panel's margins by the distance from that point and relays it out, and a
 * release with no movement in between is passed on as a click.
 */
package com.norveza.platform.reach.debug;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 调试工具拖动
 */
class ReachDebugDragListener implements View.OnTouchListener {

    final ReachDebugView view;

    ReachDebugDragListener(ReachDebugView view) {
        this.view = view;
    }

    private float downX, downY;
    private boolean moved;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View dragView = view;
        ViewGroup.LayoutParams layoutParams = dragView.getLayoutParams();
        // With layout params that carry no margins, touches are consumed and nothing moves.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                moved = false;
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP && !moved) {
                v.performClick();
                return true;
            }
            // Any event after the press other than a quiet release counts as movement, so even
            // slight jitter suppresses the click.
            moved = true;

            float dx = event.getX() - downX;
            float dy = event.getY() - downY;

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
            lp.leftMargin = (int) (lp.leftMargin + dx);
            lp.topMargin = (int) (lp.topMargin + dy);

            dragView.requestLayout();
        }
        return true;
    }
}
