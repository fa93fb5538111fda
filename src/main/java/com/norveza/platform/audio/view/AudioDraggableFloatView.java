/*
 * Hosts one audio float panel inside a full-size frame and lets the user drag it with a finger.
 * The panel is moved by its translation, not by layout. onLayout places it once near the
 * bottom-left, and onSizeChanged keeps it docked and on screen when the frame resizes.
 * onTouchEvent uses the system touch slop to tell a drag from a tap. A finished drag snaps the
 * panel sideways to the nearer edge with a short animation, while a tap goes to the panel's
 * handleTap, which hit-tests its buttons.
 */
package com.norveza.platform.audio.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.norveza.platform.audio.AudioUtils;

/**
 * 可拖拽的浮窗
 */
public class AudioDraggableFloatView extends FrameLayout {

    /**
     * Gap between the panel's bottom and the frame's bottom; passing the value -1 selects 208dp
     * instead.
     */
    private final int bottomOffset;
    /**
     * Makes the first placement run on the first layout pass only, so later layout passes don't
     * undo a drag.
     */
    private boolean isLayoutDone = false;
    private AudioFloatView floatView;
    /**
     * The down point is used for the slop test; the last point gives the per-event delta while
     * dragging.
     */
    private float downX = 0;
    private float downY = 0;
    private float lastX = 0;
    private float lastY = 0;
    /**
     * True once a gesture starts inside the panel; isDragging turns true only after the finger
     * moves past touch slop.
     */
    private boolean isPressed = false;
    private boolean isDragging = false;
    private int edgeMargin = AudioUtils.dp2px(getContext(), 5);
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private int floatWidth;
    private int floatHeight;

    public AudioDraggableFloatView(Context context) {
        this(context, -1);
    }

    public AudioDraggableFloatView(Context context, int bottomOffset) {
        this(context, bottomOffset, null);
    }

    public AudioDraggableFloatView(Context context, int bottomOffset, ListenViewMarker audioPlayerListener) {
        super(context);

        this.bottomOffset = bottomOffset == -1 ? AudioUtils.dp2px(context, 208) : bottomOffset;
        floatView = new AudioFloatView(context, audioPlayerListener);

        floatWidth = AudioUtils.dp2px(context, 144);
        floatHeight = AudioUtils.dp2px(context, 65);

        LayoutParams layoutParams = new LayoutParams(floatWidth, floatHeight);
        addView(floatView, layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (!isLayoutDone) {
            isLayoutDone = true;

            // Example at density 3 on a 2000px-tall frame: 2000 - 195 - 624 = 1181px from the top.
            floatView.setTranslationY(getMeasuredHeight() - floatHeight - bottomOffset);
            floatView.setTranslationX(AudioUtils.dp2px(getContext(), 5));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A left offset beyond the margin plus 5px counts as docked right, so the panel is snapped
        // to the new right edge; a panel docked left keeps its offset.
        float left = floatView.getTranslationX();
        if (left > edgeMargin + 5) {
            floatView.setTranslationX(w - edgeMargin - floatWidth);
        }

        // If the frame shrank below the panel, pulls the panel up so that edgeMargin stays below
        // its bottom.
        float top = floatView.getTranslationY();
        if (top > h - edgeMargin - floatHeight) {
            floatView.setTranslationY(h - edgeMargin - floatHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = event.getX();
                lastY = event.getY();
                // 重置状态
                isDragging = false;
                isPressed = false;

                // 检查触摸是否在浮窗范围内
                float x = event.getX();
                float y = event.getY();
                // Hit-test against the panel's translated bounds, with the edges excluded. Only a
                // touch inside claims the gesture by returning true; any other touch goes to
                // super.onTouchEvent.
                if (x > floatView.getTranslationX() && x < floatView.getTranslationX() + floatWidth &&
                    y > floatView.getTranslationY() && y < floatView.getTranslationY() + floatHeight) {
                    isPressed = true;
                    // 取消可能正在进行的动画
                    floatView.animate().cancel();
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isPressed && !isDragging) {
                    float moveX = event.getX() - downX;
                    float moveY = event.getY() - downY;
                    // The slop test measures from the down point, so slow movement still starts a
                    // drag once it adds up.
                    if (Math.abs(moveX) > touchSlop || Math.abs(moveY) > touchSlop) {
                        isDragging = true;
                    }
                }

                if (isDragging) {
                    // The delta is taken from the previous event, not the down point. Because
                    // lastX/lastY update on every move, the first drag step doesn't jump by the
                    // slop distance.
                    float moveX = event.getX() - lastX;
                    float moveY = event.getY() - lastY;

                    float newX = floatView.getTranslationX() + moveX;
                    if (newX < edgeMargin) {
                        newX = edgeMargin;
                    }
                    // Clamped to keep edgeMargin on every side; e.g. width 1080px, margin 15px and
                    // panel 432px allow X from 15 to 633.
                    if (newX > getMeasuredWidth() - edgeMargin - floatWidth) {
                        newX = getMeasuredWidth() - edgeMargin - floatWidth;
                    }

                    float newY = floatView.getTranslationY() + moveY;
                    if (newY < edgeMargin) {
                        newY = edgeMargin;
                    }
                    if (newY > getMeasuredHeight() - edgeMargin - floatHeight) {
                        newY = getMeasuredHeight() - edgeMargin - floatHeight;
                    }

                    floatView.setTranslationX(newX);
                    floatView.setTranslationY(newY);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;

            // Cancel takes the same path as up, except that it never counts as a tap.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag ends in a snap. A press that never passed slop ends in a tap, and only
                // ACTION_UP forwards it to handleTap, with coordinates relative to this frame.
                if (isDragging) {
                    float translationX = floatView.getTranslationX();
                    float translationY = floatView.getTranslationY();
                    // 浮窗位置低于底部减半个浮窗高度时，不吸边
                    if (translationY > getMeasuredHeight() - (int) (floatHeight / 2.0f)) {
                        // 不处理
                    } else {
                        float targetX;
                        // 如果在屏幕左半边，向左对齐；否则向右对齐
                        if (translationX < (float) (getMeasuredWidth() / 2.0)) {
                            targetX = edgeMargin;
                        } else {
                            targetX = getMeasuredWidth() - edgeMargin - floatWidth;
                        }

                        floatView.animate()
                                .translationX(targetX)
                                .setDuration(300)
                                .start();
                    }
                } else if (isPressed && event.getAction() == MotionEvent.ACTION_UP) {
                    // 如果不是拖动，而是点击，转发事件到AudioFloatView
                    floatView.handleTap(event);
                }
                // 重置状态
                isDragging = false;
                // Both flags reset on up and on cancel, so the next gesture starts fresh.
                isPressed = false;
                return true;
        }

        return super.onTouchEvent(event);
    }

    public void setAudioFloatListener(ListenViewMarker audioFloatCallback) {
        floatView.setAudioFloatListener(audioFloatCallback);
    }
}
