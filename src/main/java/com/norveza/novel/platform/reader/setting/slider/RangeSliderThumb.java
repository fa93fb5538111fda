/*
 * Holds the position and pressed flag of the slider's single thumb. The slider moves and presses
 * it during touch handling and calls applyColors before each draw.
 */
package com.norveza.novel.platform.reader.setting.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bririlin.browser.R;

import com.norveza.platform.framework.util.DensityUtils;

/**
 * Thumb of DalmeRiaRangeSlider. It is drawn as a 9dp shadowed outer disc under a 4dp coloured
 * centre, at positionX on the fixed row centerY.
 */
public class RangeSliderThumb {

    /**
     * The vertical centre is fixed at construction, so a size change needs a new thumb.
     */
    private final float centerY;
    private float positionX;
    /**
     * Set on touch down and cleared on release; the slider only drags or snaps a pressed thumb.
     */
    private boolean pressed = false;

    private float innerRadius = DensityUtils.dp(4f);
    private float outerRadius = DensityUtils.dp(9f);

    private Paint thumbPaint;
    private Paint shadowPaint;
    private Paint borderPaint;

    RangeSliderThumb(Context ctx, float y) {
        float defaultPadding = DensityUtils.dp(11f);
        this.thumbPaint = new Paint();
        this.thumbPaint.setAntiAlias(true);
        this.shadowPaint = new Paint();
        this.shadowPaint.setAntiAlias(true);
        // The shadow is black at a quarter of full alpha (255 * 0.25, rounded to 64), blurred by
        // 2dp with no offset.
        this.shadowPaint.setShadowLayer(DensityUtils.dp(2f), 0.0f, 0.0f, Color.argb(Math.round(Color.alpha(-16777216) * 0.25f),
                Color.red(-16777216), Color.green(-16777216), Color.blue(-16777216)));
        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        // Starting x; the slider sets the real position right after construction.
        this.positionX = innerRadius;
        this.centerY = y;
    }

    void drawThumb(Canvas canvas) {
            // The outer disc is drawn first so that the inner disc is painted on top of it.
            canvas.drawCircle(positionX, centerY, outerRadius, shadowPaint);
            canvas.drawCircle(positionX, centerY, innerRadius, thumbPaint);
    }

    float getPositionX() {
        return positionX;
    }

    boolean isPressed() {
        return pressed;
    }

    /**
     * Colours are applied again from the context before every draw, so the inner colour follows
     * the current resource value.
     */
    public void applyColors(Context ctx) {
        if (thumbPaint != null) {
            thumbPaint.setColor(ctx.getResources().getColor(R.color.R_CO_22));
        }
        if (shadowPaint != null) {
            // The outer disc is white; its shadow stays black because setColor does not change the
            // shadow layer colour.
            shadowPaint.setColor(Color.WHITE);
        }
        if(borderPaint != null){
            borderPaint.setColor(Color.argb(
                    Math.round(
                            (Color.alpha(Color.BLACK) * 0.25f)),
                    Color.red(Color.BLACK),
                    Color.green(Color.BLACK),
                    Color.blue(Color.BLACK)
            ));
        }
    }

    void press() {
        pressed = true;
    }

    void release() {
        pressed = false;
    }

    void setPositionX(float x) {
        positionX = x;
    }
}
