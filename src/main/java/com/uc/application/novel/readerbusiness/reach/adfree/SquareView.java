/*
 * Draws a square filled with a night or day colour and clears a quarter circle from it, leaving a
 * curved corner shape.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

public class SquareView extends View {
    private Paint circlePaint;
    private Paint squarePaint;

    public SquareView(Context context, boolean isNight) {
        super(context);
        this.squarePaint = new Paint(5);
        this.squarePaint.setColor(Color.parseColor(isNight ? "#7F2B22" : "#FF5745"));
        this.circlePaint = new Paint(5);
        this.circlePaint.setColor(0);
        this.circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Fill the square, then clear a circle centred on the bottom-right corner
        int sc = canvas.saveLayer(0.0F, 0.0F, this.getWidth(), this.getHeight(), null, 31);
        canvas.drawRect(0.0F, 0.0F, this.getWidth(), this.getHeight(), this.squarePaint);
        // The radius equals the width. For a 40 by 40 view, the circle at (40, 40) clears every
        // point within 40 of that corner, which leaves only the area near the top-left.
        canvas.drawCircle(this.getWidth(), this.getHeight(), this.getWidth(), this.circlePaint);
        canvas.restoreToCount(sc);
    }

    /**
     * Replaces the night or day colour; nothing is invalidated here, so the change shows on the
     * next draw.
     */
    public void setColor(int color) {
        this.squarePaint.setColor(color);
    }
}
