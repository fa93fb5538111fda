/*
 * Draws a list of signature images onto a canvas, placing each by its centre ratios, sizing it by
 * its width ratio, then applying its own scale and rotation. drawSignsInBounds asks a
 * BitmapProvider for each sign's bitmap and draws it under a saved transform. It then restores the
 * canvas and hands the bitmap back to the provider's releaseBitmap. With no provider given,
 * DefaultBitmapProvider decodes each bitmap from the sign's image URL and recycles it after
 * drawing.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import bitmap.BitmapDecoder;
import signitem.PDFSignItem;

/**
 * 签名中的图片绘制器
 */
public class SignBitmapRenderer {

    private final BitmapProvider bitmapProvider;

    public SignBitmapRenderer(@Nullable BitmapProvider bitmapProvider) {
        this.bitmapProvider = bitmapProvider != null ? bitmapProvider : new DefaultBitmapProvider();
    }

    /**
     * 绘制签名列表
     * @param canvas 要绘制到的Canvas
     * @param signs 要绘制的签名列表
     */
    public void drawSigns(@NonNull Canvas canvas, @NonNull List<PDFSignItem> signs) {
        drawSignsInBounds(canvas, signs, null);
    }

    /**
     * 在指定区域绘制签名列表
     * @param canvas 要绘制到的Canvas
     * @param signs 要绘制的签名列表
     * @param bounds 可选的绘制边界，为null时使用整个画布
     */
    public void drawSignsInBounds(@NonNull Canvas canvas, @NonNull List<PDFSignItem> signs, @Nullable Rect bounds) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        // Ratios are taken against the bounds when they are given, or else the whole canvas, and
        // positions are offset by the bounds' top-left corner.
        final int width = bounds != null ? bounds.width() : canvas.getWidth();
        final int height = bounds != null ? bounds.height() : canvas.getHeight();
        final int offsetX = bounds != null ? bounds.left : 0;
        final int offsetY = bounds != null ? bounds.top : 0;

        for (PDFSignItem sign : signs) {
            // 按签名项要求的尺寸加载位图
            int expectWidth = (int) (width * sign.getWidthRatio());
            int expectHeight = (int) (height * sign.getHeightRatio());
            Bitmap bitmap = bitmapProvider.loadBitmap(sign, expectWidth, expectHeight);
            if (bitmap != null) {
                // The fit scale depends on width only, so the bitmap keeps its aspect ratio and
                // expectHeight only reaches the provider; for example, a width of 1000, a width
                // ratio of 0.2 and a 400px-wide bitmap give 200 and 0.5.
                float scale = (float) expectWidth / bitmap.getWidth();
                int saveCount = canvas.save();
                // The transforms act on the bitmap in reverse order: it is rotated about its
                // centre, fitted, scaled by the sign, then moved to the centre point. For example,
                // bounds at (20,30) of size 1000x1400 with centre ratios 0.5 and 0.25 place it at
                // (520,380).
                canvas.translate(offsetX, offsetY);
                canvas.translate(width * sign.getCenterXRatio(), height * sign.getCenterYRatio());
                canvas.scale(sign.getScale(), sign.getScale());
                canvas.scale(scale, scale);
                canvas.rotate(sign.getRotation());
                canvas.drawBitmap(bitmap, -(float) bitmap.getWidth() / 2, -(float) bitmap.getHeight() / 2, null);
                // Restoring to the saved count keeps one sign's transform from reaching the next
                // sign.
                canvas.restoreToCount(saveCount);
                bitmapProvider.releaseBitmap(sign, bitmap);
            }
        }
    }

    /**
     * 位图加载提供器接口
     */
    public interface BitmapProvider {
        /**
         * 加载签名位图
         * @param sign 签名项
         * @param width 期望宽度
         * @param height 期望高度
         * @return 加载的位图，可能为null
         */
        Bitmap loadBitmap(PDFSignItem sign, int width, int height);

        /**
         * 释放位图资源
         * @param sign 签名项
         * @param bitmap 要释放的位图
         */
        void releaseBitmap(PDFSignItem sign, Bitmap bitmap);
    }

    /**
     * 默认的位图提供器实现
     */
    public static class DefaultBitmapProvider implements BitmapProvider {
        @Override
        public Bitmap loadBitmap(PDFSignItem sign, int width, int height) {
            String url = sign.getImageUrl();
            // Decodes from the image URL and ignores the requested width and height.
            return BitmapDecoder.decode(url, 0l, true, null,null);
        }

        @Override
        public void releaseBitmap(PDFSignItem sign, Bitmap bitmap) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
