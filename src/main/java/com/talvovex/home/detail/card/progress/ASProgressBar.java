/*
 * Draws a flat, non-interactive progress track as three rounded rectangles painted in order: the
 * full-width background, then the cached fraction, then the played fraction on top. Both fractions
 * are clamped to 0..1, and each setter triggers a redraw. The cached layer uses color 0 until
 * setColors gives it one.
 */
package com.talvovex.home.detail.card.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ASProgressBar extends View {

    private Paint paint;

    private float progress = 0;
    private float cached = 0;
    private int progressColor = 0xFF2696FF;
    private int backgroundColor = 0x40FFFFFF;
    private float radius = 0;
    private int cachedColor = 0;

    public ASProgressBar(Context context) {
        super(context);
    }

    public void setColors(int progress, int cached, int background) {
        this.progressColor = progress;
        this.cachedColor = cached;
        this.backgroundColor = background;
        invalidate();
    }

    /**
     * Created on first use and shared by all three layers, recoloured before each one is drawn.
     */
    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        return paint;
    }

    public void setProgress(float value) {
        // Clamping here means onDraw never paints past the view's width; -0.2 becomes 0 and 1.5
        // becomes 1.
        if (value < 0) {
            value = 0;
        } else if (value > 1f) {
            value = 1f;
        }
        progress = value;
        invalidate();
    }

    public float getCached() {
        return cached;
    }

    public float getProgress() {
        return progress;
    }

    public void setCached(float value) {
        if (value < 0) {
            value = 0;
        } else if (value > 1f) {
            value = 1f;
        }
        cached = value;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        getPaint().setColor(backgroundColor);
        canvas.drawRoundRect(0, 0, width, height, radius, radius, getPaint());

        getPaint().setColor(cachedColor);
        // Width scales with the fraction: width 300 and cached 0.4 draw to x 120, and the cast
        // truncates, so 0.999 of 300 gives 299.
        canvas.drawRoundRect(0, 0, (int) (width * cached), height, radius, radius, getPaint());

        getPaint().setColor(progressColor);
        // Drawn last so the played part covers the cached part wherever they overlap.
        canvas.drawRoundRect(0, 0, (int) (width * progress), height, radius, radius, getPaint());

    }

    public void reset() {
        setProgress(0);
        setCached(0);
    }
}
