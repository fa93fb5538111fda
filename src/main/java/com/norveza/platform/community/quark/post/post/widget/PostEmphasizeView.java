/*
 * A plain view that paints one colour over its whole area, either as a rectangle with rounded
 * corners when a radius is set or as a flat fill. Calls to setBackgroundColor set that colour,
 * which onDraw then paints itself.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class PostEmphasizeView extends View {

    private final Paint paint = new Paint();
    private int color;
    private int radius;
    private final RectF rect = new RectF();

    public PostEmphasizeView(Context context) {
        this(context, null);
    }

    public PostEmphasizeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void onColorAnimationUpdate(ValueAnimator animation) {
        int color = (int) animation.getAnimatedValue();
        setBackgroundColor(color);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of zero or less takes the flat fill.
        if (radius > 0) {
            rect.left = 0;
            rect.top = 0;
            rect.right = rect.left + getWidth();
            rect.bottom = rect.top + getHeight();
            canvas.drawRoundRect(rect, radius, radius, paint);
        } else {
            // drawColor fills the whole canvas clip, not just the view's bounds.
            canvas.drawColor(color);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        this.color = color;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
