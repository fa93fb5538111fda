/*
 * Applies view-size changes to the reader's render params and coalesces bursts of changes.
 * requestResize loads the size and callback into one shared runnable. The first request is posted
 * at once, and later ones are debounced by 200 ms. The runnable drops repeated sizes and lets the
 * resize listener consume the change. Otherwise it writes the view size, lets PageLayoutHelper
 * decide on a relayout, applies the params and reports success through ResizeCallback.
 */
package com.bravadex.android.readsdk.view.resize;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.api.SdkConfig;
import com.bravadex.android.readsdk.exception.ReadSdkException;

import i8.PageLayoutHelper;

import density.DensityUtil;
import logging.Logger2;
import util.TaskRunner2;

import o8.DefaultResizeListener;
import resize.ResizeListener;

public class ResizeScreenHelper {

    /**
     * -1 in both fields means no size has been applied yet.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;

    /**
     * One shared runnable, so a newer request overwrites the size and callback of a pending one
     * and only the latest size is applied.
     */
    private final ResizeScreenRunnable resizeRunnable = new ResizeScreenRunnable();

    private final Reader reader;
    private ResizeListener sizeChangeListener;

    public ResizeScreenHelper(final Reader reader) {
        this.reader = reader;
        this.sizeChangeListener = new DefaultResizeListener();
    }

    /**
     * 取消尚未执行的 resize 操作
     */
    public void cancelResize() {
        TaskRunner2.remove(resizeRunnable);
    }

    public void requestResize(final int w, final int h, ResizeCallback callback) {
        final ResizeScreenRunnable runnable = resizeRunnable;
        runnable.setSize(w, h);
        runnable.setCallback(callback);
        // Until a run records a size, each request posts immediately with no delay.
        if (lastWidth == -1 && lastHeight == -1) {
            TaskRunner2.post(runnable);
            return;
        }
        // 非首次 resize 时延迟执行
        TaskRunner2.remove(runnable);
        TaskRunner2.postDelayed(runnable, 200);
    }

    public void setSizeChangeListener(ResizeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    private class ResizeScreenRunnable implements Runnable {


        private int width;
        private int height;
        private ResizeCallback callback;

        public void setCallback(final ResizeCallback callback) {
            this.callback = callback;
        }

        public void setSize(final int width, final int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            // A size equal to the last applied one is dropped, which filters duplicate layout
            // passes.
            if (width == lastWidth && height == lastHeight) {
                return;
            }
            final int oldW = lastWidth;
            final int oldH = lastHeight;

            lastWidth = width;
            lastHeight = height;
            // 布局变化时回调
            if (sizeChangeListener != null && sizeChangeListener.onSizeChanged(width, height, oldW, oldH)) {
                return;
            }
            if (reader != null) {
                final ReaderParams readerParams = reader.getRenderParams();
                readerParams.setViewWidth(width);
                if (readerParams.isPaddingIncluded()) {
                    // All four paddings are summed in dp, converted to px and taken off the height
                    // only; the width is left unchanged. Example: 10 dp on each side gives 40 dp,
                    // which is 80 px at a density factor of 2, so a height of 1920 becomes 1840.
                    final int verticalPadding = readerParams.getPaddingTop() + readerParams.getPaddingBottom()
                            + readerParams.getPaddingLeft() + readerParams.getPaddingRight();
                    readerParams.setViewHeight(height - DensityUtil.dpToPx(reader.getContext(), verticalPadding));
                } else {
                    readerParams.setViewHeight(height);
                }
                final boolean needReLayout;
                // An orientation value of 2 is passed to PageLayoutHelper as the vertical flag.
                final boolean orientationVertical = readerParams.getOrientation() == 2;
                final int viewWidth = readerParams.getViewWidth();
                final int viewHeight = readerParams.getViewHeight();
                needReLayout = PageLayoutHelper.getInstance().needsRelayout(orientationVertical, viewWidth, viewHeight);
                if (needReLayout) {
                    // The text selection is cleared before the render size changes.
                    reader.getReadController().clearSelection();

                    final int adjustedWidth = PageLayoutHelper.getInstance().getAdjustedWidth();
                    final int adjustedHeight = PageLayoutHelper.getInstance().getAdjustedHeight();
                    readerParams.setRenderWidth(adjustedWidth);
                    readerParams.setRenderHeight(adjustedHeight);
                }
                try {
                    if (SdkConfig.debug) {
                        Logger2.debug("NorvezaReaderView",
                                "update params by size change w:" + width + ", h:" + height);
                    }
                    // The callback runs only if changeRenderParams does not throw.
                    reader.changeRenderParams(readerParams);
                    if (callback != null) {
                        callback.onResized();
                    }
                } catch (ReadSdkException e) {
                    // Restoring the previous size lets a later request for the same size retry
                    // instead of being skipped as a duplicate.
                    lastWidth = oldW;
                    lastHeight = oldH;
                }
            }
        }
    }

    /**
     * Notified after the new render params have been applied successfully.
     */
    public interface ResizeCallback {
        void onResized();

    }
}
