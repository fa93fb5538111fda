/*
 * Wraps a loading view that shows a shimmering skeleton image behind its own loading animation.
 * show loads the skeleton image, makes it visible and starts the loader, then starts the shimmer
 * after a 300 ms delay. hide cancels that pending start, stops the shimmer and frees the image.
 * Callers add getView to their layout and pair each show with a hide.
 */
package com.alrivik.feature.study.main.commonweb;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.result.shimmer.Shimmer;
import com.talvovex.base.shimmer.ShimmerFrameLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import dimen.DimenUtil;

public class CommonWebViewLoadingView {

    private final Context context;

    private final CameraLoadingView cameraLoadingView;

    private ShimmerFrameLayout shimmerLayout;

    private ImageView imageView;

    /**
     * Despite its name, this task starts the shimmer. show posts it with a delay, and hide removes
     * it.
     */
    private Runnable stopShimmerTask = new Runnable() {
        @Override
        public void run() {
            shimmerLayout.startShimmer();
        }
    };

    public CommonWebViewLoadingView(Context context) {
        this.context = context;

        shimmerLayout = new ShimmerFrameLayout(context);
        Shimmer.AlphaHighlightBuilder builder = new Shimmer.AlphaHighlightBuilder();
        // Shimmer fades between 0.5 and 1.0 alpha over 1000 ms, with a fixed 5dp highlight width.
        builder.setBaseAlpha(0.5f).setDuration(1000L).setHighlightAlpha(1.0f).setDirection(2);
        builder.setFixedWidth(DimenUtil.dpToPx(5)).setIntensity(0.1f).setDropoff(0.35f).setShape(0);
        shimmerLayout.setShimmer(builder.build());
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // FIT_XY stretches the skeleton image to fill the whole shimmer area, whatever its aspect
        // ratio.
        shimmerLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        cameraLoadingView = new CameraLoadingView(context, 2);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Index 0 keeps the skeleton under the loading box, so the prepared animation stays
        // visible.
        cameraLoadingView.addView(shimmerLayout, 0, layoutParams);
        cameraLoadingView.prepare();
        // The solid background shows while the skeleton image has not loaded yet, or after hide
        // has cleared it.
        shimmerLayout.setBackgroundColor(Color.parseColor("#F4F5FA"));
    }

    public View getView() {
        return cameraLoadingView;
    }

    public void show() {
        //显示在300ms后再开始计时
        ThreadManager.postDelayed(2, stopShimmerTask, 300);
        // The image is loaded again on each show, because hide clears it.
        ResourceUtil.loadImage("result_skeleton.png", imageView);
        shimmerLayout.setVisibility(View.VISIBLE);
        cameraLoadingView.startLoading();
    }

    public void hide() {
        //hide视为不需要显示，取消1s的骨架屏绘制
        ThreadManager.removeRunnable(stopShimmerTask);
        // If the delayed start had already run, the shimmer is also stopped here, so hide works at
        // any time after show.
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        // Dropping the bitmap lets the skeleton image be freed while hidden.
        imageView.setImageBitmap(null);
        cameraLoadingView.stopLoading();
    }
}
