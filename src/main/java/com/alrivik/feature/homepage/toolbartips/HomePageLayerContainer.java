/*
 * Shows tips views above the home page. HomePageLayerContainer acts as the TipsLayer: it attaches
 * one HomePagePopLayerImpl to the host through addPageListener when not yet attached, puts the
 * tips view into it and positions it from the anchor's bounds once both are measured. The pop
 * layer keeps at most one tips view in a bottom-aligned content frame. As a HomePageAnimatableView
 * it applies the host's alpha, scale and translation changes to that frame only. removeTips takes
 * the tips view out and unregisters the layer, resetting alpha and scale on attach and detach.
 */
package com.alrivik.feature.homepage.toolbartips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.homepage.HomePageAnimatableView;
import com.alrivik.feature.homepage.HomePageView2;

import tips.TipsLayer;
import tips.TipsView;

public class HomePageLayerContainer implements TipsLayer {

    /**
     * Created once per container and reused by every showTips and removeTips call.
     */
    private final HomePagePopLayerImpl popLayer;
    private final HomePageView2 hostContainer;

    public HomePageLayerContainer(Context context, HomePageView2 hostContainer) {
        this.hostContainer = hostContainer;
        popLayer = new HomePagePopLayerImpl(context);
    }

    @Override
    public void showTips(View anchor, TipsView tipsView) {
        // Registers only while detached, so repeated showTips calls never add the layer twice;
        // resetTransform first clears alpha and scale left by earlier host animations.
        if (popLayer.getView().getParent() != hostContainer) {
            popLayer.resetTransform();
            hostContainer.addPageListener(0, popLayer);
        }
        popLayer.setTipsView(tipsView);
        // Both widths must be positive to position now; if either is still zero, positioning waits
        // for the tips view's next layout.
        if (popLayer.getMeasuredWidth() > 0 && tipsView.getView().getMeasuredWidth() > 0) {
            positionTips(anchor, tipsView);
        } else {
            // Not measured yet: position once the tips view has been laid out
            tipsView.getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    positionTips(anchor, tipsView);
                    // The listener removes itself after its first callback, so each deferred
                    // showTips positions the tips exactly once.
                    tipsView.getView().removeOnLayoutChangeListener(this);
                }
            });
            // Forces a layout pass so the listener above is actually called.
            tipsView.getView().requestLayout();
        }
    }

    /** Passes the anchor's bounds, relative to the pop layer, to the tips view. */
    private void positionTips(View anchor, TipsView tipsView) {
        // Both locations are window coordinates, so subtracting gives the anchor relative to the
        // layer, e.g. anchor (300, 1800) minus layer (0, 200) gives (300, 1600).
        int[] anchorLoc = new int[2];
        anchor.getLocationInWindow(anchorLoc);
        int x = anchorLoc[0];
        int y = anchorLoc[1];
        int[] containerLoc = new int[2];
        popLayer.getLocationInWindow(containerLoc);
        x -= containerLoc[0];
        y -= containerLoc[1];
        tipsView.updatePosition(x, y, anchor.getMeasuredWidth(), anchor.getMeasuredHeight(), popLayer.getMeasuredWidth(), popLayer.getMeasuredHeight());
    }

    @Override
    public void removeTips(TipsView tipsView) {
        // The tips view is taken out first in every case; the layer is unregistered only if it is
        // still attached to this host.
        popLayer.removeTipsView(tipsView);
        if (popLayer.getParent() == hostContainer) {
            popLayer.resetTransform();
            hostContainer.removePageListener(popLayer);
        }
    }

    public static class HomePagePopLayerImpl extends FrameLayout implements HomePageAnimatableView {

        /**
         * Full width, content height, pinned to the bottom; every transform targets this frame,
         * not the layer itself.
         */
        private final FrameLayout contentLayout;
        private TipsView tipsView;
        private ValueAnimator alphaAnimator;

        public HomePagePopLayerImpl(@NonNull Context context) {
            super(context);
            contentLayout = new FrameLayout(context);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            addView(contentLayout, lp);
        }

        public void setTipsView(TipsView view) {
            // Clears the frame unless its single child is already this view, which leaves it with
            // at most one child.
            if (contentLayout.getChildCount() != 1 || view.getView().getParent() != contentLayout) {
                contentLayout.removeAllViews();
            }
            if (view.getView().getParent() != contentLayout) {
                // The view is detached from any earlier parent first, since ViewGroup.addView
                // throws IllegalStateException for a view that already has one.
                if (view.getView().getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getView().getParent()).removeView(view.getView());
                }
                LayoutParams layoutParams = view.getViewLayoutParam();
                // Without layout params from the tips view, it is added at its own size.
                if (layoutParams == null) {
                    layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                contentLayout.addView(view.getView(), layoutParams);
            }
            tipsView = view;
        }

        public void removeTipsView(TipsView view) {
            if (view != null && view.getView().getParent() == contentLayout) {
                contentLayout.removeView(view.getView());
            }
        }

        public void resetTransform() {
            contentLayout.setAlpha(1F);
            contentLayout.setScaleX(1F);
            contentLayout.setScaleY(1F);
        }

        @Override
        public void setTranslation(float alpha, float scale) {
            contentLayout.setAlpha(alpha);
            contentLayout.setScaleX(scale);
            contentLayout.setScaleY(scale);
        }

        @Override
        public void setAnimationDuration(long duration) {
            // Fades the content to alpha 0 over the given duration, then makes it invisible when
            // the animator ends.
            startIntegrateAni(0, duration);
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    contentLayout.setVisibility(View.INVISIBLE);
                }
            });
        }

        @Override
        public void setContentTranslationY(float translationY) {
            contentLayout.setTranslationY(translationY);
        }

        @Override
        public void setContentScale(float scale) {
            contentLayout.setScaleX(scale);
            contentLayout.setScaleY(scale);
        }

        @Override
        @NonNull
        public ViewGroup getView() {
            return this;
        }

        @Override
        public void setStartDelay(long delay) {
            // Makes the content visible again and fades it to alpha 1, using the argument as the
            // fade duration rather than as a wait.
            contentLayout.setVisibility(View.VISIBLE);
            startIntegrateAni(1, delay);
        }

        /** Animates the content's alpha from its current value to the given one. */
        private void startIntegrateAni(float value, long duration) {
            // Only one alpha animator runs at a time; the new one starts from the current alpha,
            // so a fade-out stopped at 0.4 fades back in from 0.4 to 1.
            if (alphaAnimator != null && alphaAnimator.isRunning()) {
                alphaAnimator.cancel();
            }
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(contentLayout.getAlpha(), value);
            alphaAnimator.setDuration(duration);
            alphaAnimator.addUpdateListener(animation -> {
                Float alpha = (Float) animation.getAnimatedValue();
                contentLayout.setAlpha(alpha);
            });
            alphaAnimator.start();
            this.alphaAnimator = alphaAnimator;
        }
    }
}
