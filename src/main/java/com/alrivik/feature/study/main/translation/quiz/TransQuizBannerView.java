/*
 * Shows a quiz guide banner that starts as a full-width bar and, two seconds after showDetail,
 * shrinks into a small folded pill at the bottom right. Both bars are added once, stacked in this
 * frame, and switched between visible and invisible. showDetail and showSketch switch between them
 * directly. startAnimation measures how far each guide-bar child must travel to reach its folded
 * counterpart and drives them there with one reusable ValueAnimator. The shared state field
 * records which of these the banner is in, and the animator's listeners read it to settle on the
 * final look.
 */
package com.alrivik.feature.study.main.translation.quiz;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;

import app.translation.TranslateViewModel;

import util.DimenUtil;

public class TransQuizBannerView extends FrameLayout {
    /**
     * When InstrumentAPI.support reports a handler for a method's key in this field, that method
     * hands its arguments to surgeon$dispatch and skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Null until showDetail or showSketch runs; startAnimation sets ANIMATION, and the cancel
     * listener uses the value to pick the view to restore.
     */
    private State state = null;
    private TransQuizGuideBar guideBar;
    private TransQuizFoldedBar foldedBar;
    private ValueAnimator animator;
    /**
     * Pixel distance from each guide-bar child to its target in the folded bar, x at index 0 and y
     * at index 1; filled by startAnimation and scaled by the animation progress.
     */
    private final int[] iconOffset = new int[2];
    private final int[] closeOffset = new int[2];
    private final int[] textOffset = new int[2];

    /**
     * Kept as one instance so removeCallbacks can find and drop the pending run that folds the
     * detail bar.
     */
    private final Runnable autoDismissTask = this::startAnimation;

    public TransQuizBannerView(Context context, TranslateViewModel controller) {
        super(context);
        guideBar = new TransQuizGuideBar(context, controller);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int initState = ResourceUtil.sInitState;
        params.leftMargin = DimenUtil.dpToPx(12);
        params.rightMargin = DimenUtil.dpToPx(12);
        params.gravity = Gravity.BOTTOM;
        // Both bars start INVISIBLE rather than GONE, so they are still measured and laid out,
        // which getLocationInWindow in startAnimation needs.
        guideBar.setVisibility(INVISIBLE);
        addView(guideBar, params);

        foldedBar = new TransQuizFoldedBar(context, controller);
        // The folded bar is a fixed 72 by 24 dp pill, pinned 20 dp from the right at the bottom.
        params = new LayoutParams(DimenUtil.dpToPx(72), DimenUtil.dpToPx(24));
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        params.rightMargin = DimenUtil.dpToPx(20);
        foldedBar.setVisibility(INVISIBLE);
        addView(foldedBar, params);
    }

    /**
     * Each child is moved by its offset times the progress, so at 0 it sits in place and at 1 it
     * lies over the matching folded view; if the folded icon is 264 px right of the guide icon,
     * progress 0.5 moves it 132 px. The button and text fade over the first 30 percent: (0.3 - v)
     * / 0.3 gives alpha 1 at 0 and 0.5 at 0.15, and clamps to 0 from 0.3 on.
     */
    private void applyAnimationProgress(float value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, value});
            return;
        }
        guideBar.getIconView().setTranslationX(iconOffset[0] * value);
        guideBar.getIconView().setTranslationY(iconOffset[1] * value);
        guideBar.getCloseView().setTranslationX(closeOffset[0] * value);
        guideBar.getCloseView().setTranslationY(closeOffset[1] * value);
        guideBar.getTextView().setTranslationX(textOffset[0] * value);
        guideBar.getTextView().setTranslationY(textOffset[1] * value);
        guideBar.getGoQuizBtn().setAlpha(Math.max(0, (0.3f - value) / 0.3f));
        guideBar.getTextView().setAlpha(Math.max(0, (0.3f - value) / 0.3f));
        guideBar.setAnimationPercentage(value);
    }

    public void showDetail() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        setVisibility(VISIBLE);
        guideBar.setVisibility(VISIBLE);
        foldedBar.setVisibility(INVISIBLE);
        // Resets translations and alphas that an earlier animation may have left on the children.
        applyAnimationProgress(0);
        // Removing before posting keeps at most one dismiss pending, so calling showDetail again
        // restarts the two-second countdown instead of adding a second one.
        removeCallbacks(autoDismissTask);
        postDelayed(autoDismissTask, 2000);
        state = State.DETAIL;
    }

    private enum State {
        DETAIL,
        ANIMATION,
        SKETCH,
        DISMISS
    }

    public void showSketch() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        setVisibility(VISIBLE);
        guideBar.setVisibility(INVISIBLE);
        foldedBar.setVisibility(VISIBLE);
        // Dropping the pending dismiss stops the fold animation from starting later while the pill
        // is already showing.
        removeCallbacks(autoDismissTask);
        state = State.SKETCH;
    }

    public void startAnimation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // 已关闭时不做操作
        if (state == State.DISMISS) {
            return;
        }

        // 计算位置偏移
        int[] rect0 = new int[2];
        // Offsets are measured in window coordinates on every call, so layout changes since the
        // last run are picked up; the update listener reads these fields, so they must be filled
        // before start.
        int[] rect1 = new int[2];
        guideBar.getIconView().getLocationInWindow(rect0);
        foldedBar.getIconView().getLocationInWindow(rect1);
        iconOffset[0] = rect1[0] - rect0[0];
        iconOffset[1] = rect1[1] - rect0[1];

        guideBar.getCloseView().getLocationInWindow(rect0);
        foldedBar.getCloseView().getLocationInWindow(rect1);
        closeOffset[0] = rect1[0] - rect0[0];
        closeOffset[1] = rect1[1] - rect0[1];

        // The text is aimed at the folded icon's position.
        guideBar.getTextView().getLocationInWindow(rect0);
        foldedBar.getIconView().getLocationInWindow(rect1);
        textOffset[0] = rect1[0] - rect0[0];
        textOffset[1] = rect1[1] - rect0[1];

        // 记录折叠态尺寸
        guideBar.setFoldedSize(foldedBar.getMeasuredWidth(), foldedBar.getMeasuredHeight(), 12);

        state = State.ANIMATION;
        // The animator and its listeners are built once and reused; a call while it runs only
        // refreshes the offsets and does not restart it.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(animation -> applyAnimationProgress((Float) animation.getAnimatedValue()));
            animator.addListener(new AnimatorListenerAdapter() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1")) {
                        surgeon.surgeon$dispatch("1", new Object[]{this, animation});
                        return;
                    }
                    // If showDetail or showSketch changed the state while the animation ran, that
                    // view is re-applied; in the ANIMATION state nothing is restored here.
                    super.onAnimationCancel(animation);
                    if (state == State.DETAIL) {
                        showDetail();
                    } else if (state == State.SKETCH) {
                        showSketch();
                    }
                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "2")) {
                        surgeon.surgeon$dispatch("2", new Object[]{this, animation});
                        return;
                    }
                    super.onAnimationEnd(animation);
                    // A finished run lands on the folded pill.
                    showSketch();
                }

                @Override
                public void onAnimationStart(@NonNull Animator animation) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "3")) {
                        surgeon.surgeon$dispatch("3", new Object[]{this, animation});
                        return;
                    }
                    super.onAnimationStart(animation);
                    // The guide bar is made visible at start because an earlier showSketch may
                    // have hidden it.
                    guideBar.setVisibility(VISIBLE);
                    foldedBar.setVisibility(INVISIBLE);
                }
            });
            animator.setDuration(480);
        }
        if (!animator.isRunning()) {
            animator.start();
        }
    }
}
