/*
 * Draws a bitmap turning once per TURN_MS around the view's centre, scaled to fit, with optional
 * text centred on top. No animator is used. Each onDraw computes the angle from the uptime clock
 * and, while a bitmap is set and the view is shown, asks for another frame, so the spin keeps
 * itself going. The setters only store a value and invalidate. onMeasure sizes the view from the
 * bitmap's larger side.
 */
package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import util.DimenUtil;

/**
 * A loading indicator: a bitmap turning in a circle, with an optional text (e.g. the percent)
 * drawn in its middle.
 */
public class TextProgressBar extends View {

    /**
     * The angle wraps by modulo, so each turn restarts at 0 degrees with no jump.
     */
    private static final long TURN_MS = 1000L;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap loadingBitmap;
    private String text;

    public TextProgressBar(Context context) {
        super(context);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DimenUtil.dpToPx(11f));
    }

    public void setLoadingBitmap(Bitmap bitmap) {
        this.loadingBitmap = bitmap;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the larger bitmap side for a square size, or DimenUtil.dpToPx(36f) with no bitmap;
        // resolveSize lets an exact or at-most spec from the parent override or cap it.
        int size = loadingBitmap != null ? Math.max(loadingBitmap.getWidth(), loadingBitmap.getHeight()) : DimenUtil.dpToPx(36f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (loadingBitmap != null) {
            // Example: uptime 2250 ms gives 2250 % 1000 = 250, and 250 * 360 / 1000 = 90 degrees.
            float degrees = (SystemClock.uptimeMillis() % TURN_MS) * 360f / TURN_MS;
            // Uniform scale that fits the whole bitmap inside the view; a 100x50 bitmap in an
            // 80x80 view gives min(0.8, 1.6) = 0.8.
            float scale = Math.min(getWidth() / (float) loadingBitmap.getWidth(), getHeight() / (float) loadingBitmap.getHeight());
            matrix.reset();
            // post* calls append, so the order counts: the bitmap centre is moved to the origin,
            // scaled and rotated there, then moved to the view centre; otherwise it would turn
            // around its corner.
            matrix.postTranslate(-loadingBitmap.getWidth() / 2f, -loadingBitmap.getHeight() / 2f);
            matrix.postScale(scale, scale);
            matrix.postRotate(degrees);
            matrix.postTranslate(cx, cy);
            canvas.drawBitmap(loadingBitmap, matrix, bitmapPaint);
        }
        if (!TextUtils.isEmpty(text)) {
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // until the glyph box is centred on cy.
            float y = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, cx, y, textPaint);
        }
        // Each posted frame re-enters onDraw with a newer angle; once the view is not shown no
        // frame is requested until something invalidates it again.
        if (loadingBitmap != null && isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
