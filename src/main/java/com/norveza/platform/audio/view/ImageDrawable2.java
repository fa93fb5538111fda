/*
 * Draws its bitmap through a clamped BitmapShader stretched over the bounds and fills a rounded
 * rectangle with it, so the corners are cut without clipping the canvas; setCornerRadius only
 * stores the radius and asks for a redraw when it changes.
 */
package com.norveza.platform.audio.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import android.graphics.drawable.BitmapDrawable;

/**
 * A cover drawable of the listen pages: a bitmap drawable that can round its corners
 * (setCornerRadius, in pixels). With a radius of 0 it draws as a plain bitmap drawable.
 */
public class ImageDrawable2 extends BitmapDrawable {

    private final RectF drawRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private float cornerRadius;

    public ImageDrawable2(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    public void setCornerRadius(float radius) {
        if (cornerRadius != radius) {
            cornerRadius = radius;
            invalidateSelf();
        }
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        // A missing or recycled bitmap is left to the plain path rather than wrapped in a shader.
        if (cornerRadius <= 0f || bitmap == null || bitmap.isRecycled()) {
            super.draw(canvas);
            return;
        }
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        Paint paint = getPaint();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Maps bitmap pixels onto the bounds: a 200x100 bitmap in 400x300 bounds scales by 2 and
        // 3, then the translate moves it to the bounds' top-left corner.
        shaderMatrix.setScale(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        shaderMatrix.postTranslate(bounds.left, bounds.top);
        shader.setLocalMatrix(shaderMatrix);
        Shader old = paint.getShader();
        paint.setShader(shader);
        drawRect.set(bounds);
        canvas.drawRoundRect(drawRect, cornerRadius, cornerRadius, paint);
        // The paint is shared with the plain path, so its earlier shader is put back.
        paint.setShader(old);
    }
}
