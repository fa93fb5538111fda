package com.alrivik.feature.study.main.tab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import util.DimenUtil;

/**
 * The spinner over the bottom menu's thumbnail while the last shot is being processed: a white
 * arc that turns for as long as the view is shown.
 */
class ThumbnailLoadingView extends View {

    private static final long TURN_DURATION = 1000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    ThumbnailLoadingView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DimenUtil.dpToPx(2.5f));
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float sweepStart = (System.currentTimeMillis() % TURN_DURATION) * 360f / TURN_DURATION;
        canvas.drawArc(arcBounds, sweepStart, 270f, false, paint);
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
