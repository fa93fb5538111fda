/*
 * Header of a pull-to-refresh list that plays a looping Lottie animation while the user pulls and
 * while a refresh runs. createLoadingView builds a 48dp-high container holding a 41x32dp centered
 * animation loaded from the app's assets. The state callbacks start the animation on
 * release-to-refresh and on loading, and stop it on reset. While attached to a window the layout
 * is registered with SkinHelper, so updateTheme can reload the animation.
 */
package com.bravadex.android.templates.qk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import b60.SkinAware;

import com.airbnb.lottie.LottieAnimationView;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.FileUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;

/**
 * 头部下拉刷新布局
 */
public class HeaderLoadingLayout extends LoadingLayout implements SkinAware {

    private FrameLayout containerLayout;
    private LottieAnimationView lottieView;

    public HeaderLoadingLayout(Context context) {
        super(context);
    }

    public HeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View createLoadingView(Context context, ViewGroup parent, AttributeSet attrs) {
        lottieView = new LottieAnimationView(getContext());
        // INFINITE repeat keeps the animation looping until stopAnimation cancels it on reset.
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        FrameLayout.LayoutParams lottieParams = new FrameLayout.LayoutParams(DensityUtils.dpToPx(context, 41),DensityUtils.dpToPx(context, 32));
        lottieParams.gravity = Gravity.CENTER;

        containerLayout = new FrameLayout(context);
        containerLayout.addView(lottieView, lottieParams);

        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 48));
        containerLayout.setLayoutParams(containerParams);
        if (lottieView != null) {
            // The asset path doubles as the cache key for the parsed animation, and the images
            // folder lets Lottie resolve image assets referenced from the JSON.
            String start = FileUtils.readAssetText(getContext(), "template/lottie/pull/pull_down_day.json");
            lottieView.setAnimationFromJson(start, "template/lottie/pull/pull_down_day.json");
            String imagePath = "template/lottie/pull/images";
            lottieView.setImageAssetsFolder(imagePath);
        }
        return containerLayout;
    }

    // The base layout reports pull and refresh through its state callbacks: the animation runs
    // from the pull until the layout resets.
    @Override
    protected void onStateReleaseToRefresh() {
        startAnimation();
    }

    @Override
    protected void onStateLoading() {
        startAnimation();
    }

    @Override
    protected void onStateReset() {
        stopAnimation();
    }

    protected void startAnimation() {
        // Both release-to-refresh and loading call this, so the isAnimating check keeps the second
        // call from restarting a run already in progress.
        if (lottieView != null && !lottieView.isAnimating()) {
            lottieView.playAnimation();
        }
    }

    protected void stopAnimation() {
        // Skips the cancel when nothing is playing, so repeated resets do no work.
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
    }

    @Override
    public int getContentSize() {
        if (containerLayout != null) {
            // Before the first layout getHeight is 0, so the measured height is used instead. If
            // both are 0, 0 is returned, as it is when the container does not exist yet.
            int height = containerLayout.getHeight();
            if (height == 0) {
                height = containerLayout.getMeasuredHeight();
            }
            return height;
        }
        return 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers after super and unregisters before super, so the skin listener is registered
        // only while the view is attached.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinHelper.unregisterSkinListener(getContext(), this);
        super.onDetachedFromWindow();
    }

    @Override
    public void updateTheme() {
        if (lottieView != null) {
            // Reloads the same asset as createLoadingView. Does nothing before the view exists.
            String start = FileUtils.readAssetText(getContext(), "template/lottie/pull/pull_down_day.json");
            lottieView.setAnimationFromJson(start, "template/lottie/pull/pull_down_day.json");
            String imagePath = "template/lottie/pull/images";
            lottieView.setImageAssetsFolder(imagePath);
        }
    }
}
