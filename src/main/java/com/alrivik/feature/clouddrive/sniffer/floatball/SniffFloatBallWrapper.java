/*
 * Wraps a SniffFloatBall with a numeric count badge in the top-right corner, drawn over a
 * background the caller supplies. The constructor adds the 24dp ball and the 16dp-high badge, then
 * calls refreshAppearance. refreshAppearance reapplies the badge colors, the ball animation and
 * the background, so it can be called again after a theme change. The remaining methods forward
 * style, count and visibility to the ball or the badge.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import dimen.DimenUtils;

public class SniffFloatBallWrapper extends FrameLayout {
    private SniffFloatBall ball;
    private TextView countText;
    /**
     * Kept so refreshAppearance can set the same background again on each refresh.
     */
    private final Drawable background;

    public SniffFloatBallWrapper(@NonNull Context context, Drawable background) {
        super(context);
        this.background = background;
        ball = new SniffFloatBall(getContext());
        // 悬浮球的宽高大小为24
        int size = DimenUtils.dpToPx(24);
        FrameLayout.LayoutParams ballLayoutParams = new FrameLayout.LayoutParams(size, DimenUtils.dpToPx(24));
        ballLayoutParams.gravity = Gravity.CENTER;
        addView(ball, ballLayoutParams);

        countText = new TextView(getContext());
        int textViewHeight = DimenUtils.dpToPx(16);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, textViewHeight);
        // The minimum width equals the height, so a one-digit count shows as a square badge and
        // longer counts grow sideways.
        countText.setMinWidth(DimenUtils.dpToPx(16));
        countText.setText("0");
        countText.setGravity(Gravity.CENTER);
        layoutParams1.gravity = Gravity.TOP | Gravity.RIGHT;
        // A 16dp top and right margin by default; SniffFloatBar sets both to 0 for its own layout.
        layoutParams1.rightMargin = layoutParams1.topMargin = DimenUtils.dpToPx(16);
        addView(countText, layoutParams1);

        refreshAppearance();
    }

    public void refreshAppearance() {
        // The size is given in pixels because dpToPx has already converted it, so it is not scaled
        // a second time.
        countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(10));
        countText.setTextColor(ResourceUtil.getColor("default_maintext_white"));
        // The rounded badge background is rebuilt on each refresh so that newly themed colors take
        // effect.
        countText.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(4), ResourceUtil.getColor("default_warning")));
        ball.updateAnimation();
        setBackground(background);
    }

    public void showWithAnimation() {
        setVisibility(VISIBLE);
        // Only Download and SaveTo balls animate here; a Search ball just becomes visible.
        ball.playAnimation();
    }

    public SniffFloatBall getBall() {
        return ball;
    }

    public TextView getCountText() {
        return countText;
    }

    /**
     * Resizes both the ball and its inner animation view, because the inner view has its own fixed
     * 24dp params from SniffFloatBall. The casts hold because both views were added to
     * FrameLayouts.
     */
    public void setBallSize(int size) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ball.getLayoutParams();
        lp.width = size;
        lp.height = size;
        ball.setLayoutParams(lp);
        View innerView = ball.getAnimView();
        lp = (FrameLayout.LayoutParams) innerView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        innerView.setLayoutParams(lp);
    }

    public void setCount(int count) {
        countText.setText(String.valueOf(count));
    }

    public void setCountTextVisibility(int visibility) {
        countText.setVisibility(visibility);
    }

    public void setFloatBallStyle(SniffFloatBall.BallStyle ballStyle) {
        ball.setFloatBallStyle(ballStyle);
    }
}
