/*
 * Holds the bar's fixed ends and the thumb's current x, draws the filled part of the bar from the
 * left end to that x, and turns x positions into tick indices. The slider updates positionX
 * together with the thumb. On release it uses snapToThumb and getDotIndex to settle on a tick.
 */
package com.norveza.novel.platform.reader.setting.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.norveza.platform.framework.util.DensityUtils;

public class RangeSliderTrack {

    private final float leftX;
    private final float trackY;
    private final float rightX;
    private float positionX;
    private final Paint thumbPaint;
    private final Paint highlightPaint;
    private final Paint linePaint;

    /**
     * Distance between neighbouring ticks; with nine ticks, an 800px bar gives 100px.
     */
    private float dotStep;

    public RangeSliderTrack(Context context, float leftX, float trackY, float barLength) {
        this.leftX = leftX;
        this.rightX = leftX + barLength;
        this.trackY = trackY;

        // This is fixed at nine to match the slider's tickCount, so both values must change
        // together.
        int tickCount = 9;
        this.dotStep = barLength / (tickCount - 1);
        float dotRadius = DensityUtils.dp(6);

        this.thumbPaint = new Paint();
        this.thumbPaint.setStyle(Paint.Style.FILL);
        this.thumbPaint.setStrokeWidth(DensityUtils.dp(6));
        this.thumbPaint.setAntiAlias(true);
        this.thumbPaint.setStrokeCap(Paint.Cap.ROUND);

        this.highlightPaint = new Paint();
        this.highlightPaint.setStyle(Paint.Style.FILL);
        this.highlightPaint.setStrokeWidth(DensityUtils.dp(6));
        this.highlightPaint.setAntiAlias(true);
        this.highlightPaint.setStrokeCap(Paint.Cap.ROUND);

        this.linePaint = new Paint();
        this.linePaint.setStyle(Paint.Style.FILL);
        this.linePaint.setStrokeWidth(DensityUtils.dp(6));
        this.linePaint.setAntiAlias(true);

    }

    void drawTrack(Canvas canvas) {
        float x = positionX;

            // Nothing is drawn while the thumb sits at the left end, so index 0 shows an empty
            // bar.
            if(x > leftX){
                Log.e("draw_line_", "mX = " + positionX + " mLeftX " + leftX + " mY " + trackY + " mRightX: " + rightX);
                canvas.drawLine(leftX, trackY, x, trackY, highlightPaint);
            }

    }

    float getLeftX() {
        return leftX;
    }

    float snapToThumb(RangeSliderThumb activeThumb) {
        // For example, with leftX 30, step 100 and the thumb at 180, the index is (150 + 50) / 100
        // = 2, so the thumb snaps to 230.
        return this.leftX + dotStep * getDotIndex(activeThumb);
    }

    int getDotIndex(RangeSliderThumb thumb){
        // Adding half a step before truncating rounds to the nearest tick; positions inside the
        // bar give indices 0 to 8.
        return (int) ((thumb.getPositionX() - leftX + dotStep / 2) / dotStep);
    }

    float getRightX() {
        return rightX;
    }

    public void applyColors(Context context) {
        if (thumbPaint != null) {
            thumbPaint.setColor(0xFF888888);
        }
        if (highlightPaint != null) {
            // The segment that drawTrack draws uses this colour.
            highlightPaint.setColor(0xFF0000FF);
        }
        if(linePaint != null){
            linePaint.setColor(Color.WHITE);
        }



    }

    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }
}
