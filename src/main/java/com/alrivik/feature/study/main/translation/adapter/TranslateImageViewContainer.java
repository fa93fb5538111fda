/*
 * Shows one image from a file path in a zoomable SubsamplingScaleImageView and keeps an overlay
 * layer, with a top bar inside it, lined up with where the image actually lands on screen.
 * setImageBitmap loads the image through ThreadManager.runOnUiThread. Once the image view reports
 * ready, it maps the full image bounds through the display matrix and passes the resulting
 * rectangle to ControlContainer, which measures and places its overlay layer to match. A loading
 * view and an error icon sit above both. reset hides the bar and error icon, clears the image
 * state and issues a new random id.
 */
package com.alrivik.feature.study.main.translation.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.cameraasset.view.AssetPreviewTopBar;
import com.alrivik.feature.study.edit.imgpreview.DynamicPreviewRectContainer;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.feature.study.result.imagebg.region.ImageSource;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.UUID;

import util.DimenUtil;

public class TranslateImageViewContainer extends FrameLayout {
    @NonNull
    private final SubsamplingScaleImageView imageView;
    private final ImageView errorView;
    private final CameraLoadingView loadingView;
    private final AssetPreviewTopBar topBar;
    private final ControlContainer controlContainer;

    /**
     * Replaced with a new random value on every reset, so a caller that kept an older value from
     * getUuid can tell the content has been reset since.
     */
    private String uuid;

    /**
     * Builds the children in drawing order: the image, then the overlay container, the loading
     * view and the centred error icon, so each later child is drawn above the earlier ones. All
     * the extras start hidden.
     */
    public TranslateImageViewContainer(@NonNull Context context) {
        super(context);
        setClipChildren(true);
        setClipToPadding(true);
        // 创建图片展示控件
        imageView = new SubsamplingScaleImageView(context);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        );
        layoutParams.gravity = Gravity.CENTER;
        imageView.setMinimumScaleType(6);
        addView(imageView, layoutParams);
        // 包括动态获取框别添加的控制控件
        controlContainer = new ControlContainer(context);
        addView(controlContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 创建顶部条控件
        topBar = new AssetPreviewTopBar(getContext());
        topBar.setVisibility(View.GONE);
        // Both the bar and its action view start hidden. Only the bar is shown again, in the ready
        // callback of setImageBitmap, so the action view stays hidden unless a caller changes it
        // through getTopBar.
        topBar.actionView.setVisibility(View.GONE);
        // 顶部条放到动态获取框容器内，保证和动态获取框的位置一致
        LayoutParams paramsTop = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsTop.topMargin = DimenUtil.dpToPx(14.0f);
        paramsTop.leftMargin = DimenUtil.dpToPx(14.0f);
        paramsTop.rightMargin = DimenUtil.dpToPx(14.0f);
        paramsTop.gravity = Gravity.TOP;
        // The bar is added to the overlay layer rather than to this view, so it moves and resizes
        // with the rectangle computed from the displayed image, inset 14dp at the top and sides.
        controlContainer.getDynamicRectLayer().addView(topBar, paramsTop);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 创建加载中控件
        loadingView = new CameraLoadingView(getContext(), 2);
        loadingView.setup();
        loadingView.setVisibility(INVISIBLE);
        addView(loadingView, params);
        // 图片加载失败控件
        errorView = new ImageView(getContext());
        errorView.setImageResource(R.drawable.ic_pic_lost);
        errorView.setVisibility(View.GONE);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        addView(errorView, params2);
        // 创建随机 uuid
        uuid = UUID.randomUUID().toString();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Pan limits come from the image view, so a parent that asks whether this view can scroll (for
     * example, to decide whether to take a swipe) gets the zoomed image's answer.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return imageView.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return imageView.canScrollVertically(direction);
    }

    /**
     * The listener is attached to the image view, not to this container, so taps arrive through
     * the image view's touch handling.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        imageView.setOnClickListener(l);
    }

    public void hideLoading() {
        ThreadManager.runOnUiThread(() -> {
            loadingView.stopLoading();
        });
    }

    public void showLoading() {
        ThreadManager.runOnUiThread(() -> {
            loadingView.startLoading();
        });
    }

    @NonNull
    public SubsamplingScaleImageView getActualView() {
        return imageView;
    }

    public AssetPreviewTopBar getTopBar() {
        return topBar;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The top bar is hidden directly on the calling thread, while the error icon is hidden through
     * ThreadManager. The overlay rectangle is not cleared and stays where it was until the next
     * image becomes ready.
     */
    public void reset() {
        uuid = UUID.randomUUID().toString();
        topBar.setVisibility(View.GONE);
        imageView.resetState(true);
        hideLoading();
        ThreadManager.runOnUiThread(() -> {
            errorView.setVisibility(View.GONE);
        });
    }

    public void setEnableCheckReady(boolean check) {
        imageView.setEnableCheckReady(check);
    }

    /**
     * 设置图片显示
     *
     * @param path 图片路径
     */
    public void setImageBitmap(String path) {
        // A null or empty path returns at once and leaves the previous image and overlay as they
        // were.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ThreadManager.runOnUiThread(() -> {
            ImageSource source = ImageSource.fromPath(path);
            final SubsamplingScaleImageView imageViewFinal = imageView;
            imageViewFinal.setImage(source);
            // The isReady check means the bar is shown and the overlay moved only if the image
            // view still reports ready when the callback runs.
            imageViewFinal.setImageReadyListener((originalWidth, originalHeight) -> {
                if (imageViewFinal.isReady()) {
                    Matrix visibleRectInMatrix = new Matrix();
                    imageViewFinal.getDisplayMatrix(visibleRectInMatrix);
                    // 根据转换矩阵将原始图片尺寸的矩形变换到 imageview 的坐标系中
                    RectF srcRect = new RectF(0, 0, originalWidth, originalHeight);
                    visibleRectInMatrix.mapRect(srcRect);
                    topBar.setVisibility(View.VISIBLE);
                    controlContainer.setDynamicRect(srcRect);
                }
            });
        });
    }

    /**
     * 该控件主要用于放置两个控件
     * 1. 动态获取框
     * 2. 顶部条
     */
    public class ControlContainer extends FrameLayout {
        private final FrameLayout rectLayer;
        /**
         * Lower bound for the overlay width, so a narrow displayed image still gets a layer at
         * least 162dp wide.
         */
        private final int minWidth;
        /**
         * Null until the first ready image. While it is null, the overlay layer keeps its default
         * FrameLayout size and position.
         */
        private RectF dynamicRect;

        public ControlContainer(@NonNull Context context) {
            super(context);
            minWidth = DimenUtil.dpToPx(162);
            rectLayer = new DynamicPreviewRectContainer(context);
            addView(rectLayer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        /**
         * Stores the rectangle and requests a layout pass so that onMeasure and onLayout below
         * apply it.
         */
        public void setDynamicRect(RectF rect) {
            this.dynamicRect = rect;
            controlContainer.requestLayout();
        }

        public FrameLayout getDynamicRectLayer() {
            return rectLayer;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (dynamicRect != null) {
                int rectLy = (int) dynamicRect.top;
                // The left edge is the smaller of the centred position and the image's left edge.
                // Example: a 1080px container and a 600px layer give a centred position of 240, so
                // an image starting at 100 puts the layer at 100, and one starting at 300 puts it
                // at 240. The top follows the image top.
                int rectLx = (int) Math.min((getMeasuredWidth() - rectLayer.getMeasuredWidth())/ 2, dynamicRect.left);
                rectLayer.layout(rectLx, rectLy, rectLx + rectLayer.getMeasuredWidth(), rectLy + rectLayer.getMeasuredHeight());
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // super runs first so this view has its own size, then the layer is measured again
            // over the default. Example: a 300px image rectangle with a 486px minimum gives an
            // exact width of 486px. The height spec passes through from the parent.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (dynamicRect != null) {
                int width = (int) Math.max(dynamicRect.width(), minWidth);
                rectLayer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }
}
