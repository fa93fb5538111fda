/*
 * Full-area overlay for a detail page that switches among hidden, loading, error and empty
 * presentations driven by XState values. It stacks three children in the FrameLayout: a centered
 * animation view for loading, a centered column of icon, title and button for error and empty, and
 * a bottom-anchored column of three skeleton bars. showState toggles which children are visible
 * and starts or stops each bar's sweeping highlight through setShine. Text given to setErrorText
 * or setButtonText reaches the screen only on the next showState(Error or Empty) or showErrorTexts
 * call. The constructor ends in the Normal state, so the view starts hidden.
 */
package com.talvovex.home.detail;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvovex.xlist.XState;
import com.uc.widget.round.RoundedFrameLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.ExLottieView;

import util.DimenUtil;

public class ASDetailTipsView extends FrameLayout {

    private LinearLayout contentLayout;
    private ExLottieView lottieView;
    private TextView titleView;
    private ImageView iconView;
    private TextView btnView;

    /**
     * Title for the Empty state; no method in this class reassigns it, unlike errorText and
     * retryText.
     */
    private String emptyText = "暂无数据";
    private String errorText = "数据加载失败";
    /**
     * Button label for both the Error and the Empty state.
     */
    private String retryText = "重试";
    private LinearLayout placeholderContainer;

    public ASDetailTipsView(@NonNull Context context) {
        super(context);
        // Loading animation, 41x32 dp and centered; showState makes it visible only in Loading.
        lottieView = new ExLottieView(getContext(), true, "lottie/ai_studio/pullrefresh/night/");
        int contentWidth = ResourceUtil.sState;
        FrameLayout.LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(41), DimenUtil.dpToPx(32));
        layoutParams.gravity = Gravity.CENTER;
        addView(lottieView, layoutParams);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        addView(contentLayout, contentParams);

        iconView = new ImageView(getContext());
        iconView.setImageDrawable(ResourceUtil.getDrawable("as_tips_mosaic.png", 320));
        contentLayout.addView(iconView, new LinearLayout.LayoutParams(DimenUtil.dpToPx(64), DimenUtil.dpToPx(64)));

        titleView = new TextView(getContext());
        titleView.setSingleLine();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DimenUtil.dpToPx(2);
        contentLayout.addView(titleView, titleParams);

        // A 20dp radius is half the 40dp minimum button height, so the button has fully rounded
        // ends while it stays at that height.
        int radius = DimenUtil.dpToPx(20);
        btnView = new TextView(getContext());
        btnView.setTextColor(Color.WHITE);
        btnView.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColorWithAlpha(Color.WHITE, 0.1F)));
        btnView.setSingleLine();
        btnView.setGravity(Gravity.CENTER);
        btnView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        btnView.setMinHeight(DimenUtil.dpToPx(40));
        btnView.setMinWidth(DimenUtil.dpToPx(80));
        btnView.setPadding(DimenUtil.dpToPx(24), 0, DimenUtil.dpToPx(24), 0);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams.topMargin = DimenUtil.dpToPx(16);
        contentLayout.addView(btnView, btnParams);

        // Skeleton placeholders at the bottom that shine while loading
        placeholderContainer = new LinearLayout(getContext());
        // Sits at the bottom with 20dp side padding and 10dp bottom padding, independent of the
        // centered content column.
        placeholderContainer.setOrientation(LinearLayout.VERTICAL);
        placeholderContainer.setPadding(DimenUtil.dpToPx(20), 0, DimenUtil.dpToPx(20), DimenUtil.dpToPx(10));
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addView(placeholderContainer, params);

        // Each bar's own width is passed as the shine travel, so the highlight runs from minus its
        // width to the bar's right edge; for this bar an 80dp strip moves from -80dp to 95dp every
        // 1000 ms.
        PlaceholderLayout rl1 = new PlaceholderLayout(getContext());
        rl1.setRadius(DimenUtil.dpToPx(4));
        int r1 = DimenUtil.dpToPx(4);
        rl1.setBackground(ResourceUtil.getRoundRectDrawable(r1, r1, r1, r1, ResourceUtil.getColorWithAlpha(Color.WHITE, 0.15F)));
        FrameLayout.LayoutParams pl1params = new LayoutParams(DimenUtil.dpToPx(95), DimenUtil.dpToPx(22));
        placeholderContainer.addView(rl1, pl1params);
        rl1.setShineSize(DimenUtil.dpToPx(80), pl1params.width, 1000);

        PlaceholderLayout rl2 = new PlaceholderLayout(getContext());
        rl2.setRadius(DimenUtil.dpToPx(4));
        int r2 = DimenUtil.dpToPx(4);
        rl2.setBackground(ResourceUtil.getRoundRectDrawable(r2, r2, r2, r2, ResourceUtil.getColorWithAlpha(Color.WHITE, 0.15F)));
        // Second bar: 298dp wide, a 95dp highlight, and a slower 2000 ms sweep.
        FrameLayout.LayoutParams pl2params = new LayoutParams(DimenUtil.dpToPx(298), DimenUtil.dpToPx(17));
        pl2params.topMargin = DimenUtil.dpToPx(6);
        placeholderContainer.addView(rl2, pl2params);
        rl2.setShineSize(DimenUtil.dpToPx(95), pl2params.width, 2000);

        PlaceholderLayout rl3 = new PlaceholderLayout(getContext());
        rl3.setRadius(DimenUtil.dpToPx(12));
        int r3 = DimenUtil.dpToPx(12);
        rl3.setBackground(ResourceUtil.getRoundRectDrawable(r3, r3, r3, r3, ResourceUtil.getColorWithAlpha(Color.WHITE, 0.15F)));
        // Third bar is taller (45dp) with a 12dp corner radius, matching the radius given to
        // setRadius.
        FrameLayout.LayoutParams pl3params = new LayoutParams(DimenUtil.dpToPx(353), DimenUtil.dpToPx(45));
        pl3params.topMargin = DimenUtil.dpToPx(15);
        placeholderContainer.addView(rl3, pl3params);
        rl3.setShineSize(DimenUtil.dpToPx(95), pl3params.width, 2000);

        // Normal hides the whole view and calls setShine(false), which also makes each bar build
        // its animator now.
        showState(XState.Normal);
    }

    /**
     * Only PlaceholderLayout children are touched; any other child type in the container is
     * skipped.
     */
    private void setShine(boolean shine) {
        for (int i = 0; i < placeholderContainer.getChildCount(); i++) {
            View child = placeholderContainer.getChildAt(i);
            if (child instanceof PlaceholderLayout) {
                ((PlaceholderLayout) child).setShine(shine);
            }
        }
    }

    public void setButtonText(String btnText) {
        retryText = btnText;
    }

    public void setErrorText(String str) {
        errorText = str;
    }

    /**
     * The placeholder container's visibility is never changed here, so the bars show in every
     * visible state but shine only in Loading.
     */
    public void showState(XState state) {
        switch (state) {
            case Normal:
                setVisibility(View.GONE);
                setShine(false);
                break;
            case Error:
                setVisibility(View.VISIBLE);
                lottieView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                titleView.setText(errorText);
                btnView.setText(retryText);
                setShine(false);
                break;
            case Empty:
                setVisibility(View.VISIBLE);
                lottieView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // Empty reuses the retry label for its button.
                titleView.setText(emptyText);
                btnView.setText(retryText);
                setShine(false);
                break;
            case Loading:
                setVisibility(View.VISIBLE);
                lottieView.setVisibility(View.VISIBLE);
                // Loading leaves the title and button text as they were, since the content column
                // is hidden anyway.
                contentLayout.setVisibility(View.GONE);
                setShine(true);
                break;
            // Any other XState value leaves visibility, text and shine unchanged.
            default:
                break;
        }
    }

    /**
     * Refreshes the error texts without changing visibility or shine, e.g. after setErrorText
     * while the Error state is already showing.
     */
    public void showErrorTexts() {
        titleView.setText(errorText);
        btnView.setText(retryText);
    }

    /**
     * No click listener is set on the button here; callers attach one through this getter.
     */
    public TextView getBtnView() {
        return btnView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTextView() {
        return titleView;
    }

    /**
     * Rounded bar with a gradient highlight sweeping across it.
     */
    public static class PlaceholderLayout extends RoundedFrameLayout {

        private View shineView;
        private int shineWidth;
        /**
         * End X of the sweep in pixels; 0 makes getAnimator use the measured width instead.
         */
        private int shineTravel;
        private ValueAnimator animator;
        private long shineDuration = 1000;
        /**
         * Remembers the requested shine state so onAttachedToWindow can restart the sweep after a
         * detach.
         */
        private boolean shining;

        public PlaceholderLayout(Context context) {
            super(context);
            int resourceState = ResourceUtil.sState;
            shineWidth = DimenUtil.dpToPx(80);
            shineTravel = 0;
            shineView = new View(getContext());
            // Transparent at both ends with three 50% white stops between, giving the strip soft
            // edges.
            GradientDrawable shineDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0, ResourceUtil.getColorWithAlpha(Color.WHITE, 0.5F), ResourceUtil.getColorWithAlpha(Color.WHITE, 0.5F),
                    ResourceUtil.getColorWithAlpha(Color.WHITE, 0.5F), 0});
            shineDrawable.setShape(GradientDrawable.RECTANGLE);
            shineDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            shineView.setBackground(shineDrawable);
            addView(shineView, new FrameLayout.LayoutParams(shineWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /**
         * Builds the animator once, infinite and restarting, writing each frame's value into the
         * strip's translationX; the value range is reset on every call so new sizes or a new
         * measured width apply at the next start.
         */
        private ValueAnimator getAnimator() {
            if (animator == null) {
                animator = ValueAnimator.ofInt(-shineWidth, shineTravel);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setDuration(shineDuration);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                        shineView.setTranslationX((int) (valueAnimator.getAnimatedValue()));
                    }
                });
            }
            // Without a set travel distance, sweep across the measured width
            animator.setIntValues(-shineWidth, shineTravel > 0 ? shineTravel : getMeasuredWidth());
            return animator;
        }

        /**
         * Width and travel are in pixels, duration in milliseconds; an existing animator gets the
         * new duration now, but its value range changes only on the next getAnimator call.
         */
        public void setShineSize(int width, int travel, long duration) {
            shineWidth = width;
            shineTravel = travel;
            shineDuration = duration;
            if (animator != null) {
                animator.setDuration(duration);
            }
            shineView.getLayoutParams().width = width;
            shineView.requestLayout();
            // Parks the strip just left of the bar, one strip width out, until the sweep starts.
            shineView.setTranslationX(-shineWidth);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The sweep restarts on reattach only if setShine(true) was the last request.
            if (shining) {
                getAnimator().start();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            if (animator != null) {
                // Cancelling on detach stops frame updates while off screen; shining is kept for
                // the next attach.
                animator.cancel();
            }
            super.onDetachedFromWindow();
        }

        public void setShine(boolean shine) {
            shining = shine;
            if (shine) {
                getAnimator().start();
            } else {
                // After cancelling, play time 0 applies the first value, -shineWidth, moving the
                // strip back off the left edge.
                getAnimator().cancel();
                getAnimator().setCurrentPlayTime(0);
            }
        }
    }
}
