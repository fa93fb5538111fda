/*
 * Abstract FrameLayout base for the sniffer's floating page views. The SniffFloatView methods for
 * presenter, showing state, ball style, count and count visibility stay abstract. Title, subtitle,
 * drag and bar-state setters default to no-ops, so a subclass overrides only the parts it shows.
 * The base stores the current bar style, NORMAL until set, and offers a padded hit test for touch
 * events.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.clouddrive.sniffer.FloatPageData;

import mvp.BasePresenter;

public abstract class IBaseFloatPageView extends FrameLayout implements SniffFloatView {

    public enum FloatBarStyle {
        NORMAL,
        AUTHORIZE,
        SAVE_TO,
        SPEED,
        FREEZES,
    }

    protected FloatBarStyle floatBarStyle = FloatBarStyle.NORMAL;

    public IBaseFloatPageView(@NonNull Context context) {
        super(context);
    }

    @Override
    public abstract void setPresenter(BasePresenter presenter);

    public void setFloatInfo(FloatPageData info) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void onThemeChanged() {

    }

    @Override
    public abstract boolean isShowing();

    public boolean isDuringDrag() {
        return false;
    }

    @Override
    public abstract void setFloatBallStyle(SniffFloatBall.BallStyle ballStyle);

    @Override
    public abstract void setFloatBallCount(int end);

    @Override
    public abstract void setCountTextVisibility(int visibility);

    public void updateFloatBarState(boolean show, FloatBarStyle style) {

    }

    public void setTitleAndSubtitle(String text, String normal2) {

    }

    public void setTitleWithColor(String text, int color, int start, int end) {

    }

    @Override
    public FloatBarStyle getFloatBarStyle() {
        return floatBarStyle;
    }

    public void setSubtitleWithColor(String text, int color, int start, int end) {

    }

    public void setFloatBarStyle(FloatBarStyle floatBarStyle) {
        this.floatBarStyle = floatBarStyle;
    }

    public void setSubtitle(String normal2) {

    }

    public void setTitle(String title) {

    }

    /**
     * Reused buffer for getLocationOnScreen, so a hit test does not allocate an array on each
     * touch event.
     */
    private final int[] touchLocation = new int[2];

    /**
     * zonePadding shrinks the hit area on every side. For example, with a 100px wide view and
     * padding 10, a touch 5px from the left edge is outside and one 50px in is inside.
     */
    protected final boolean isTouchInside(MotionEvent event, View view, int zonePadding) {
        if (!view.isShown()) {
            return false;
        }
        // A view no larger than twice the padding leaves no hit area, so every touch is rejected.
        if (view.getWidth() <= 2 * zonePadding || view.getHeight() <= 2 * zonePadding) {
            return false;
        }
        final int[] location = touchLocation;
        view.getLocationOnScreen(location);
        // Raw coordinates are screen-based, so subtracting the view's screen position gives
        // view-local coordinates.
        float positionX = event.getRawX() - location[0];
        float positionY = event.getRawY() - location[1];
        // 这里是判断点击是否在view内部的逻辑
        return positionX >= zonePadding && positionX < view.getWidth() - zonePadding && positionY >= zonePadding && positionY < view.getHeight() - zonePadding;
    }
}
