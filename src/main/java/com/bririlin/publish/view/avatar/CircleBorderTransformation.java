/*
 * Glide bitmap transformation that center-crops the source to a square, paints it as an
 * anti-aliased circle through a bitmap shader, and then strokes a colored ring over the circle's
 * edge. The constructor converts the border width once from dp to pixels and fixes the ring paint.
 * That pixel width and the paint color together form the identity used by the disk cache key,
 * equals and hashCode, so instances with the same width and color share cached results.
 */
package com.bririlin.publish.view.avatar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CircleBorderTransformation extends BitmapTransformation {
    private Paint borderPaint;
    private float borderWidth;

    public CircleBorderTransformation(Context context, int borderWidth, int borderColor) {
        // The width is scaled by the system display density, not by the passed context; for
        // example, 2 dp at density 3 gives 6 px, which is also the stroke width.
        this.borderWidth = borderWidth * Resources.getSystem().getDisplayMetrics().density;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
    }


    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @Nullable Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) return null;
        // The output size comes only from the source bitmap; outWidth and outHeight are not used.
        float minSize = Math.min(toTransform.getWidth(), toTransform.getHeight());
        float borderPadding = borderWidth / 2;
        // The square shrinks by half the border width and stays centered. For example, a 200x300
        // source with a 6 px border gives padding 3, size 197, x = (200-197)/2 = 1 and y =
        // (300-197)/2 = 51.
        int size = (int) (minSize - borderPadding);
        int x = (toTransform.getWidth() - size) / 2, y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // A fresh ARGB_8888 bitmap is allocated only when the pool yields null.
        if (result == null) result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // The stroke is centered on radius r - padding and is twice padding wide, so it spans from
        // r - width to r and its outer edge meets the image circle's edge.
        if (borderPaint != null) canvas.drawCircle(r, r, r - borderPadding, borderPaint);

        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key text joins the class name, the pixel width as a float and the color int,
        // matching the fields that equals compares.
        messageDigest.update((getClass().getName() + borderWidth + borderPaint.getColor()).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleBorderTransformation && ((CircleBorderTransformation) o).borderWidth == borderWidth
                && ((CircleBorderTransformation) o).borderPaint.getColor() == borderPaint.getColor();
    }

    @Override
    public int hashCode() {
        return (getClass().getName() + borderWidth + borderPaint.getColor()).hashCode();
    }
}
