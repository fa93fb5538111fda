/*
 * Shows a plain draggable floating ball with no bar. The ball wrapper is moved by translation,
 * clamped inside the drag area while dragged and snapped to the nearer side on release, and taps
 * on it are passed to the presenter. Unlike the bar page, hiding only changes visibility and keeps
 * the position.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtils;

import mvp.BasePresenter;

import featureswitch.FeatureSwitch;

public class SniffFloatPage extends IBaseFloatPageView {

    private SniffFloatBallWrapper ballWrapper;
    private SniffFloatActions presenter;

    /**
     * Ball side and drag footprint; also the wrapper's layout width and height.
     */
    private final int ballSize = DimenUtils.dpToPx(82);
    /**
     * Set on the first layout and never cleared here, so the start spot is applied once; later
     * width changes move the ball through onSizeChanged.
     */
    private boolean positioned = false;

    private float downX = 0;
    private float downY = 0;
    private float lastX = 0;
    private float lastY = 0;
    private boolean pressed = false;
    private boolean dragging = false;
    /**
     * Pixels a press must travel from its down point before it counts as a drag.
     */
    private int touchSlop;

    public SniffFloatPage(@NonNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // The background image is chosen once here from the feature switch; a later change of the
        // switch does not affect an existing page.
        ballWrapper = new SniffFloatBallWrapper(getContext(), ResourceUtil.getDrawableByName(FeatureSwitch.getInstance().isEnabled() ? "sniff_float_ball_bg.png" : "sniff_float_ball_blue_bg.png"));
        addView(ballWrapper, new FrameLayout.LayoutParams(ballSize, ballSize));
        hide();
        onThemeChanged();
    }

    /**
     * Drag floor, 60 dp above the bottom of this view.
     */
    private int getDragAreaBottom() {
        return getMeasuredHeight() - DimenUtils.dpToPx(60);
    }

    @Override
    public void hide() {
        ballWrapper.setVisibility(GONE);
    }

    @Override
    public boolean isDuringDrag() {
        return dragging;
    }

    @Override
    public boolean isShowing() {
        return ballWrapper.getVisibility() == VISIBLE;
    }

    /**
     * First layout puts the ball at the right edge, 80 dp above where it would touch the drag
     * floor; in a 400 by 800 view at 1 px per dp that is X 318, Y 578.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!positioned) {
            positioned = true;
            ballWrapper.setTranslationY(getDragAreaBottom() - ballSize - DimenUtils.dpToPx(74 + 6));
            ballWrapper.setTranslationX(getMeasuredWidth() - ballSize);
        }
    }

    /**
     * A width change sends the ball back to its start spot, Y included, dropping any dragged
     * position.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            ballWrapper.setTranslationY(getDragAreaBottom() - ballSize - DimenUtils.dpToPx(74 + 6));
            ballWrapper.setTranslationX(getMeasuredWidth() - ballSize);
        }
    }

    @Override
    public void onThemeChanged() {
        ballWrapper.refreshAppearance();
    }

    /**
     * Presses count within 16 dp around the ball wrapper, both on DOWN and in the tap check on UP;
     * presses elsewhere on DOWN fall through to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                lastY = downY;
                dragging = false;
                pressed = false;
                if (isShowing() && isTouchInside(event, ballWrapper, DimenUtils.dpToPx(16))) {
                    pressed = true;
                    ballWrapper.animate().cancel();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Turns a press into a drag after more than touchSlop of travel on either axis.
                if (pressed && !dragging) {
                    float moveX = event.getX() - downX;
                    float moveY = event.getY() - downY;
                    if (Math.abs(moveX) > touchSlop
                            || Math.abs(moveY) > touchSlop) {// 移动有效
                        dragging = true;
                    }
                }
                // Moves by the change since the last event, clamping X to 0 to width - ballSize
                // and Y to 0 to drag floor - ballSize.
                if (dragging) {
                    float moveX = event.getX() - lastX;
                    float moveY = event.getY() - lastY;
                    float newX = ballWrapper.getTranslationX() + moveX;
                    if (newX < 0) {
                        newX = 0;
                    }
                    if (newX > getMeasuredWidth() - ballSize) {
                        newX = getMeasuredWidth() - ballSize;
                    }
                    float newY = ballWrapper.getTranslationY() + moveY;
                    if (newY < 0) {
                        newY = 0;
                    }
                    if (newY > getDragAreaBottom() - ballSize) {
                        newY = getDragAreaBottom() - ballSize;
                    }
                    ballWrapper.setTranslationX(newX);
                    ballWrapper.setTranslationY(newY);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {// 正常移动
                    // Snaps horizontally to the nearer side over 300 ms while Y stays where the
                    // finger left it; at width 400 and 1 px per dp, X 150 goes to 0 and X 250 goes
                    // to 318.
                    float newX = 0;
                    float newY = ballWrapper.getTranslationY();
                    if (ballWrapper.getTranslationX() < getMeasuredWidth() / 2) {
                        newX = 0;
                    } else {
                        newX = getMeasuredWidth() - ballSize;
                    }
                    ballWrapper.animate().translationX(newX).setDuration(300).start();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        && pressed
                        && isShowing()
                        && isTouchInside(event, ballWrapper, DimenUtils.dpToPx(16))
                        && presenter != null
                        && ballWrapper.getVisibility() == VISIBLE) {
                    // Reached only on UP, after a press that never became a drag and still lies
                    // within the 16 dp margin.
                    presenter.onFloatBallClick();
                }
                dragging = false;
                pressed = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCountTextVisibility(int visibility) {
        ballWrapper.setCountTextVisibility(visibility);
    }

    @Override
    public void setFloatBallCount(int count) {
        ballWrapper.setCount(count);
    }

    @Override
    public void setFloatBallStyle(SniffFloatBall.BallStyle style) {
        ballWrapper.setFloatBallStyle(style);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (SniffFloatActions) presenter;
    }

    /**
     * Reveals the ball through the wrapper's own animation rather than a plain visibility change.
     */
    @Override
    public void show() {
        ballWrapper.showWithAnimation();
    }
}
