/*
 * Wraps a LinkMovementMethod, forwarding every callback except touch, and handles touches itself.
 * A down records the ClickableSpan under the finger, and a move beyond touch slop on either axis
 * disarms it. An up over a still-armed span fires its onClick and consumes the event. Any other up
 * either requests focus for the attached EditText or, if it already has focus, asks AndroidUtils
 * to show the soft keyboard, and then every unconsumed event goes to the EditText's own
 * onTouchEvent. setEditText must be called before a move or up arrives, since editText is
 * dereferenced there.
 */
package com.norveza.platform.community.quark.publish.post.page.publish;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.norveza.platform.framework.util.AndroidUtils;

/**
 * 解决EditText中设置了ClickSpan后无法拉启软键盘的问题
 */
public class LinkTouchMovementMethod implements MovementMethod {

    private final LinkMovementMethod linkMethod = new LinkMovementMethod();

    /**
     * The span hit at the last down; null means no link is armed for the current gesture.
     */
    private ClickableSpan pressedSpan;
    /**
     * Down position in view pixels, kept for the slop comparison on later moves.
     */
    private float downX;
    private float downY;

    private EditText editText;

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean canSelectArbitrarily() {
        return linkMethod.canSelectArbitrarily();
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        linkMethod.initialize(widget, text);
    }

    @Override
    public boolean onGenericMotionEvent(TextView widget, Spannable text, MotionEvent event) {
        return linkMethod.onGenericMotionEvent(widget, text, event);
    }

    @Override
    public boolean onKeyDown(TextView widget, Spannable text, int keyCode, KeyEvent event) {
        return linkMethod.onKeyDown(widget, text, keyCode, event);
    }

    @Override
    public boolean onKeyOther(TextView view, Spannable text, KeyEvent event) {
        return linkMethod.onKeyOther(view, text, event);
    }

    @Override
    public boolean onKeyUp(TextView widget, Spannable text, int keyCode, KeyEvent event) {
        return linkMethod.onKeyUp(widget, text, keyCode, event);
    }

    @Override
    public void onTakeFocus(TextView widget, Spannable text, int direction) {
        linkMethod.onTakeFocus(widget, text, direction);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable text, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // Converts the touch point to layout coordinates. For example, a touch at (120, 50)
            // with left padding 20, top padding 10 and a vertical scroll of 200 gives (100, 240).
            int x = (int) downX;
            int y = (int) downY;

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width range returns every span covering that offset, and the first is used if
            // several overlap.
            ClickableSpan[] link = text.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                pressedSpan = link[0];
            } else {
                pressedSpan = null;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // The slop is taken from the EditText's context rather than the widget's.
            int touchSlop = ViewConfiguration.get(editText.getContext()).getScaledTouchSlop();
            float dx = Math.abs(event.getX() - downX);
            float dy = Math.abs(event.getY() - downY);
            // Once disarmed, returning within slop does not re-arm the span, because only a down
            // sets it.
            if (dx > touchSlop || dy > touchSlop) {
                pressedSpan = null;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (pressedSpan != null) {
                // The span is cleared and true is returned, so this up never reaches the EditText
                // and the focus and keyboard steps below are skipped.
                pressedSpan.onClick(widget);
                pressedSpan = null;
                return true;
            }
        }

        // Reached for an up only when no span was clicked; down and move events skip both
        // branches.
        if (action == MotionEvent.ACTION_UP && !editText.hasFocus()) {
            editText.requestFocus();
        } else if (action == MotionEvent.ACTION_UP) {
            AndroidUtils.showSoftInput(editText.getContext(), editText);
        }

        // Down, move and unclicked up events are all passed to the EditText, and its return value
        // becomes this method's result.
        return editText.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(TextView widget, Spannable text, MotionEvent event) {
        return linkMethod.onTrackballEvent(widget, text, event);
    }

}
