/*
 * Builds, entirely in code, a placeholder page for the office tab. A vertical root holds a white
 * content card with a looping Lottie animation, followed by a bottom bar with two equal-width
 * rounded blocks. Every view is created and attached in the constructor, so the page is complete
 * and the animation is already requested to play once construction returns. startAnimation and
 * stopAnimation act only on the lottieView field.
 */
package com.alrivik.feature.cameraasset.detail.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import ui.drawable.ShapeDrawables;
import util.DimenUtil;

public class OfficeTabSkeletonPage extends FrameLayout {
    /**
     * Only view kept in a field, because the two animation methods need it after construction.
     */
    private LottieAnimationViewEx lottieView;

    public OfficeTabSkeletonPage(@NonNull Context context) {
        super(context);
        LinearLayout rootLayout = new LinearLayout(getContext());
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.parseColor("#FFF4F5FA"));
        // Being clickable lets the root consume touches on the placeholder, so they do not reach
        // views beneath it.
        rootLayout.setClickable(true);
        FrameLayout contentFrame = new FrameLayout(getContext());
        // Height 0 with weight 1 makes the card take whatever vertical space the fixed 72dp bottom
        // bar leaves.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        int dimenId = ResourceUtil.dimenId;
        // These margins inset the white card from the root's background: 42dp at the top, 20dp on
        // each side and 55dp at the bottom.
        contentParams.topMargin = DimenUtil.dpToPx(42.0f);
        contentParams.leftMargin = DimenUtil.dpToPx(20.0f);
        contentParams.rightMargin = DimenUtil.dpToPx(20.0f);
        contentParams.bottomMargin = DimenUtil.dpToPx(55.0f);
        contentFrame.setBackgroundColor(Color.WHITE);
        contentFrame.setLayoutParams(contentParams);
        lottieView = new LottieAnimationViewEx(getContext());
        // The 100dp height set here is replaced a few lines below by a size derived from the
        // screen width.
        FrameLayout.LayoutParams lottieParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(100.0f)
        );
        lottieParams.leftMargin = DimenUtil.dpToPx(20.0f);
        lottieParams.rightMargin = DimenUtil.dpToPx(20.0f);
        lottieParams.topMargin = DimenUtil.dpToPx(30.0f);
        lottieView.setLayoutParams(lottieParams);
        // Width is the screen width minus 80dp, matching the card's 20dp side margins plus the
        // animation's own 20dp side margins. On a 1080px-wide screen at 3x density, 80dp is 240px,
        // so the width is 840px and the height becomes 280px, a 3:1 box.
        int res = DeviceInfo3.ScreenUtilHelper.getScreenWidth() - DimenUtil.dpToPx(80.0f);
        lottieView.getLayoutParams().width = res;
        // Dividing by 3f and casting truncates any fraction; for example, 841 gives 280.
        lottieView.getLayoutParams().height = (int) (res / 3f);
        // Restart mode with an infinite repeat count replays from the start without end, and
        // setLoop(true) below also asks for looping.
        lottieView.setRepeatMode(ValueAnimator.RESTART);
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        lottieView.setAnimation("lottie/camera/wordtab/data.json");
        lottieView.setLoop(true);
        // Playback is requested during construction, before the page is attached anywhere.
        lottieView.requestPlay();
        contentFrame.addView(lottieView);
        rootLayout.addView(contentFrame);
        LinearLayout bottomBar = new LinearLayout(getContext());
        // The bar is a fixed 72dp tall, and its 13dp top and bottom padding leave 46dp, exactly
        // the height of each block.
        ViewGroup.LayoutParams bottomBarParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(72.0f));
        bottomBar.setLayoutParams(bottomBarParams);
        bottomBar.setGravity(Gravity.BOTTOM);
        bottomBar.setBackgroundColor(Color.WHITE);
        bottomBar.setPadding(DimenUtil.dpToPx(14.0f), DimenUtil.dpToPx(13.0f), DimenUtil.dpToPx(14.0f), DimenUtil.dpToPx(13.0f));
        LinearLayout leftButton = new LinearLayout(getContext());
        // Zero width with weight 1 on both blocks splits the row evenly after the right block's
        // 13dp left margin is taken out.
        LinearLayout.LayoutParams leftButtonParams = new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(46.0f), 1);
        leftButton.setLayoutParams(leftButtonParams);
        leftButton.setGravity(Gravity.CENTER_HORIZONTAL);
        leftButton.setOrientation(LinearLayout.VERTICAL);
        LinearLayout rightButton = new LinearLayout(getContext());
        LinearLayout.LayoutParams rightButtonParams = new LinearLayout.LayoutParams(0, DimenUtil.dpToPx(46.0f), 1);
        rightButtonParams.leftMargin = DimenUtil.dpToPx(13.0f);
        rightButton.setLayoutParams(rightButtonParams);
        rightButton.setGravity(Gravity.CENTER_HORIZONTAL);
        rightButton.setOrientation(LinearLayout.VERTICAL);

        rootLayout.addView(bottomBar);
        bottomBar.addView(leftButton);
        bottomBar.addView(rightButton);
        // Both blocks use the same round-rect helper with a radius argument of 8.0f; only the fill
        // color passed to it differs.
        leftButton.setBackground(
                ShapeDrawables.createRoundRect(
                        0x210D53FF,
                        8.0f
                )
        );
        rightButton
                .setBackground(
                        ShapeDrawables.createRoundRect(
                                0xFF0D53FF,
                                8.0f
                        )
                );
        // The whole built tree becomes this FrameLayout's single child.
        addView(rootLayout);
    }

    /**
     * Works on the lottieView set in the constructor, so the field is never null when this runs.
     */
    public void startAnimation() {
        lottieView.pauseAnimation();
    }

    public void stopAnimation() {
        lottieView.resumeAnimation();
    }
}
