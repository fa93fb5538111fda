/*
 * Glide transformation that center-crops the source to its largest centered square and draws it as
 * an anti-aliased circle through a clamped bitmap shader. It has no configuration, so equals holds
 * for any instance of this type, and the hash and cache key both derive from the class name alone,
 * letting every instance share cached results.
 */
package com.bririlin.publish.view.avatar;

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

public class CircleCropTransformation extends BitmapTransformation {
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @Nullable Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) return null;
        // The side is the shorter dimension; for example, 200x300 gives size 200, x = 0 and y =
        // 50, so the middle 200x200 is kept.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2, y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // Allocation falls back to a new bitmap only when the pool returns null.
        if (result == null) result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        // The circle is centered at (r, r) with radius r, so it touches all four edges and the
        // square's corners are not painted.
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getClass().getName().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleCropTransformation;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }
}
