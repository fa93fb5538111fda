/*
 * Camera overlay that outlines a centered rounded rectangle in a white 1 dp stroke and places a
 * white hint text just below it. onMeasure recomputes the rectangle from the measured size, adds
 * it to the clip path and moves the hint under its bottom edge. onDraw then strokes that
 * rectangle. Through CropOverlay, the class reports the rectangle as its clip area and itself as
 * its view.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.camera.viewmodel.ChatContext2;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.tab.CropOverlay;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class SignTakeMoreEffect extends FrameLayout implements CropOverlay {
    /**
     * Checked at the start of each overridden CropOverlay method; the constructor, onDraw and
     * onMeasure never consult it.
     */
    private static transient ISurgeon $surgeonFlag;

    private final Path clipPath;
    /**
     * Starts as 0, 0, 1, 1, so it is non-empty before the first measure. getClipRect gives null
     * only if measuring makes it empty.
     */
    private final RectF clipRect = new RectF(0, 0, 1, 1);
    private final Paint strokePaint;
    private final TextView hintView;


    public SignTakeMoreEffect(@NonNull Context context) {
        super(context);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ResourceUtil.convertDipToPixels(1.0f));
        strokePaint.setColor(Color.WHITE);
        clipPath = new Path();

        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(14.0f);
        hintView.setText(ResourceUtil.getString(R.string.SignTakeMoreEffect_39d5501c));
        hintView.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(hintView, layoutParams);
        // A FrameLayout skips onDraw by default, and without this line the outline would never be
        // painted.
        setWillNotDraw(false);
    }

    @Override
    public void setClipCallback(ChatContext2 chatContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // Only the surgeon hook acts on the callback; otherwise it is ignored.
            surgeon.surgeon$dispatch("1", new Object[]{this, chatContext});
        }
    }

    @Nullable
    @Override
    public RectF getClipRect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (RectF) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // The same instance is returned, so callers see later onMeasure updates. The rectangle is
        // always 146 dp tall, so it is empty only when the view is at most 156 dp wide, and then
        // the result is null.
        return clipRect.isEmpty() ? null : clipRect;
    }

    @NonNull
    @Override
    public View getView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (View) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.restore();
        canvas.drawRoundRect(clipRect, CORNER_RADIUS, CORNER_RADIUS, strokePaint);
    }

    /**
     * Shared by the path and the stroke, so both outlines have the same corners.
     */
    private static final int CORNER_RADIUS = DimenUtil.dpToPx(12.0f);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 1080 x 1920 px view at density 3 gives centerY 960 and the rectangle 234,
        // 741, 846, 1179. That is 78 dp in from each side and 73 dp above and below the center.
        int centerY = getMeasuredHeight() / 2;
        clipRect.set(
            DimenUtil.dpToPx(78.0f),
            centerY - DimenUtil.dpToPx(73.0f),
            getMeasuredWidth() - DimenUtil.dpToPx(78.0f),
            centerY + DimenUtil.dpToPx(73.0f)
        );
        clipPath.addRoundRect(clipRect, CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);
        // The translation is measured from the hint's own layout position. It has only horizontal
        // gravity, so it sits at the top and ends up 14 dp below the rectangle.
        hintView.setTranslationY(clipRect.bottom + DimenUtil.dpToPx(14.0f));
    }

}
