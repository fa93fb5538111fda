/*
 * Draws a rule-of-thirds grid over the camera tab: two vertical and two horizontal lines in
 * semi-transparent white, 1 px wide. The vertical lines start at gridTop, which applyBarMargins
 * sets below the top bar and status bar so the lines stay clear of that area; the horizontal lines
 * span the full width.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import app.util.BarHeightUtils;

import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;

import java.util.Map;

import app.camera.viewmodel.ChatContext;

/**
 * 网格效果实现。
 */
public class GridEffect extends AbsFrameTabEffect {
    protected int gridTop = 0;
    private final Paint gridPaint;

    public GridEffect(@NonNull Context context, ChatContext chatContext) {
        super(context, chatContext, null);
        setWillNotDraw(false);
        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#99FFFFFF"));
        gridPaint.setStrokeWidth(1);
    }

    @Override
    public void stopEffect() {
        super.stopEffect();
    }

    @Override
    public void startEffect() {
        super.startEffect();
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> barsMargins) {
        super.applyBarMargins(barsMargins);
        // Expects a "TOP_BAR_MARGIN" entry, since a missing one would fail when unboxed. Until
        // this runs, gridTop is 0.
        gridTop = barsMargins.get("TOP_BAR_MARGIN") + BarHeightUtils.getStatusBarHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer thirds: a width of 1080 puts the vertical lines at x = 360 and 720.
        int width3 = getMeasuredWidth() / 3;
        int height3 = getMeasuredHeight() / 3;
        canvas.drawLine(width3, gridTop, width3, getMeasuredHeight(), gridPaint);
        canvas.drawLine(width3 * 2, gridTop, width3 * 2, getMeasuredHeight(), gridPaint);

        canvas.drawLine(0, height3, getMeasuredWidth(), height3, gridPaint);
        canvas.drawLine(0, height3 * 2, getMeasuredWidth(), height3 * 2, gridPaint);
    }
}
