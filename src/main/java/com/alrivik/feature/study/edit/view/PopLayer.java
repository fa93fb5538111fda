/*
 * Hosts at most one pop view at a time inside a FrameLayout and controls its visibility and
 * position. Callers first attach a view with setPopView, which adds it hidden, then call show or
 * showAt. showAt waits for the next pre-draw pass, so measured sizes are known before the view and
 * its arrow are placed. Back presses are forwarded only while the view is visible, and dismissal
 * hides the view and calls onDismiss without removing it.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import logging.Logger2;

public class PopLayer extends FrameLayout implements IPopLayer, PopView.ViewControl {
    /**
     * The current pop view. setPopView replaces it, and it is null until the first call.
     */
    private PopView popView;

    @NonNull
    public View getView() {
        return this;
    }

    /**
     * Compares by identity, so closing an older pop view leaves a newer one on screen.
     */
    public void dismissIfCurrent(PopView popView) {
        if (this.popView == popView) {
            dismissPopView();
        }
    }

    public boolean handleBackPress() {
        boolean handle = false;
        if (popView != null && popView.getView() != null && popView.getView().getVisibility() == VISIBLE) {
            handle = popView.handleKeyBack();
        }
        return handle;
    }

    /**
     * Hides the view rather than removing it, so show can display it again. onDismiss runs on
     * every call, even when the view is already hidden.
     */
    public void dismissPopView() {
        if (popView != null) {
            popView.getView().setVisibility(GONE);
            popView.onDismiss();
        }
    }

    public void setPopView(@NonNull PopView popView) {
        // Setting the same instance again does nothing and keeps its current visibility.
        if (popView == this.popView) {
            return;
        }
        if (this.popView != null) {
            dismissPopView();
            this.removeView(this.popView.getView());
        }
        this.popView = popView;
        this.popView.setPopViewControl(this);
        // Existing layout params are reused. Otherwise wrap-content is used, so the view's
        // measured size drives its placement.
        ViewGroup.LayoutParams lp = popView.getView().getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // If the view is already a child of this layer, it is removed and added again, which moves
        // it to the end of the child order.
        if (popView.getView().getParent() != PopLayer.this) {
            PopLayer.this.addView(popView.getView(), lp);
        } else if (popView.getView().getParent() instanceof ViewGroup){
            ((ViewGroup) popView.getView().getParent()).removeView(popView.getView());
            PopLayer.this.addView(popView.getView(), lp);
        }
        // Every newly set pop view starts GONE until show or showAt is called.
        dismissPopView();
    }

    public void show() {
        if (popView == null) {
            Logger2.e("config pop view first");
            return;
        }
        popView.getView().setVisibility(VISIBLE);
    }

    public void showAt(@NonNull View view, boolean alignView, @NonNull PopGravity gravity, int[] margin) {
        if (popView == null) {
            Logger2.e("config pop view first");
            return;
        }
        popView.getView().setVisibility(VISIBLE);
        invalidate();
        // The listener runs once, after layout. Returning false cancels this frame, so the view is
        // not drawn at its old position before the new translation applies.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                positionPopView(popView, view, alignView, gravity,margin);
                popView.alignArrow(view, alignView);
                getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Translates the pop view within this layer. The anchor's window position minus the layer's
     * gives layer coordinates, and gravity picks the starting x. x is then clamped between the
     * left and right margins. y goes above the anchor when direction is true; otherwise it is the
     * starting y plus the top margin. Example with CENTER: anchor at x=300 with width 100, pop
     * width 200, parent width 400 and right margin 16 give x = -50 + 300 = 250. Since 450 exceeds
     * 384, x becomes 184. A non-null margin is read as left, top, right, bottom and must have four
     * entries.
     */
    private void positionPopView(PopView pv, View anchor, boolean direction, PopGravity gravity, int[] margin) {
        final int[] rect = new int[2];
        anchor.getLocationInWindow(rect);
        final int[] rectParent = new int[2];
        this.getLocationInWindow(rectParent);
        rect[0] = rect[0] - rectParent[0];
        rect[1] = rect[1] - rectParent[1];
        int popViewWidth = pv.getView().getMeasuredWidth();
        int popViewHeight = pv.getView().getMeasuredHeight();

        int parentWidth = PopLayer.this.getMeasuredWidth();

        int x;
        int y;
        switch (gravity){
            case CENTER:
                x = (anchor.getMeasuredWidth() - popViewWidth) / 2 + rect[0];
                y = rect[1];
                break;
            case LEFT:
                x = rect[0];
                y = rect[1];
                break;
            // Any other gravity starts at the layer's top-left corner before the clamping and
            // margins below.
            default:
                x = 0;
                y = 0;
                break;
        }

        int leftMargin = margin != null ? margin[0] : 0;
        int topMargin = margin != null ? margin[1] : 0;
        int rightMargin = margin != null ? margin[2] : 0;
        int bottomMargin = margin != null ? margin[3] : 0;

        // The right clamp runs first, so when the view is wider than the space between the
        // margins, the left margin wins.
        if(x + popViewWidth > parentWidth - rightMargin){
            x = parentWidth - rightMargin - popViewWidth;
        }
        if(x < leftMargin){
            x = leftMargin;
        }

        if (direction) {// show above the anchor
            y = rect[1] - popViewHeight - bottomMargin;
        }
        else {
            y = y + topMargin;
        }
        pv.getView().setTranslationX(x);
        pv.getView().setTranslationY(y);
    }

    public PopLayer(@NonNull Context context) {
        super(context);
    }
}
