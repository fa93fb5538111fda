/*
 * Draws a bitmap stretched to the drawable's bounds and clipped to a rounded rectangle, by filling
 * a path with a bitmap shader. It also turns drawables back into bitmaps. The shader is made once
 * in the constructor, while draw rebuilds the shader matrix and the path from the current bounds
 * each time, so no size is kept between draws.
 */
package com.alrivik.ui.widget.roundedimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A bitmap drawn with rounded corners: the bitmap is scaled to the bounds and painted through a
 * rounded-rectangle path. The corner radii run clockwise from the top left, in pixels.
 */
public class RoundedBitmapDrawable2 extends Drawable {

    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * Each corner takes two values, the x and y radius, in the order addRoundRect expects: top
     * left, top right, bottom right, bottom left.
     */
    private final float[] mRadii = new float[8];

    public RoundedBitmapDrawable2(Bitmap bitmap) {
        mBitmap = bitmap;
        if (bitmap != null) {
            // A null bitmap gets no shader, and draw then returns before it would touch one.
            mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setCornerRadius(float radius) {
        setCornerRadii(radius, radius, radius, radius);
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        mRadii[0] = mRadii[1] = topLeft;
        mRadii[2] = mRadii[3] = topRight;
        mRadii[4] = mRadii[5] = bottomRight;
        mRadii[6] = mRadii[7] = bottomLeft;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells the host that the drawable has no intrinsic size.
        return mBitmap == null ? -1 : mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? -1 : mBitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap == null || getBounds().isEmpty()) {
            return;
        }
        mRect.set(getBounds());
        // The bitmap is stretched, not fitted: a 200 x 100 bitmap in 100 x 100 bounds at (10, 20)
        // is scaled by 0.5 and 1, then shifted by 10 and 20.
        mShaderMatrix.setScale(mRect.width() / mBitmap.getWidth(), mRect.height() / mBitmap.getHeight());
        mShaderMatrix.postTranslate(mRect.left, mRect.top);
        mPaint.getShader().setLocalMatrix(mShaderMatrix);
        mPath.reset();
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        // Filling the path with the shader paints the bitmap only inside the rounded shape, so the
        // corners stay transparent.
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    /** Renders the drawable, corners included, into a new bitmap of its intrinsic size. */
    public static Bitmap toBitmap(RoundedBitmapDrawable2 drawable) {
        return drawable == null ? null : drawableToBitmap(drawable);
    }

    /**
     * The drawable as a bitmap: a bitmap drawable's own bitmap, otherwise a rendering at the
     * intrinsic size (1 x 1 pixel for drawables without one, such as a color).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, which becomes 1 here.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable's own bounds are saved and restored, so rendering it here does not change
        // where it draws anywhere else.
        android.graphics.Rect old = new android.graphics.Rect(drawable.getBounds());
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(old);
        return bitmap;
    }
}
