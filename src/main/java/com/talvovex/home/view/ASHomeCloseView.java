/*
 * Draws a small X-shaped mark near the top-right corner of the view. The constructor sets up the
 * paints and the icon size. onSizeChanged moves the centre point to match the new width. onDraw
 * then strokes two diagonals of equal length around that centre.
 */
package com.talvovex.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class ASHomeCloseView extends View {
    private static transient ISurgeon $surgeonFlag;

    private Paint fillPaint;
    private Paint strokePaint;
    //关闭图标中心X坐标
    private float centerX;
    //关闭图标中心Y坐标
    private float centerY;
    private float iconSize;

    public ASHomeCloseView(Context context) {
        super(context);
        // When InstrumentAPI.support reports a handler for id "1", the constructor body is handed
        // to surgeon$dispatch and the setup below is skipped.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ResourceUtil.getColor("Icon_White"));
        fillPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(ResourceUtil.getColorWithAlpha("Icon_Black", 0.1f));
        strokePaint.setStrokeWidth(DimenUtil.dpToPx(1));
        strokePaint.setAntiAlias(true);
        // The cross's length and its inset from the top and right edges both come from this 8 dp
        // value converted to pixels.
        iconSize = ResourceUtil.convertDipToPixels(8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = new Path();
        // Each diagonal spans iconSize on both axes, half on each side of the centre; with
        // iconSize 16 px and centre (84, 16), the first stroke runs from (76, 8) to (92, 24).
        path.moveTo(centerX - iconSize * 0.5f, centerY - iconSize * 0.5f);
        path.lineTo(centerX + iconSize * 0.5f, centerY + iconSize * 0.5f);

        path.moveTo(centerX + iconSize * 0.5f, centerY - iconSize * 0.5f);
        path.lineTo(centerX - iconSize * 0.5f, centerY + iconSize * 0.5f);

        // Only strokePaint is applied to the path.
        canvas.drawPath(path, strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centre sits iconSize in from the right edge and iconSize down from the top, so only
        // the width moves it; for w = 100 and iconSize 16 it lands at (84, 16).
        centerX = w - iconSize;
        centerY = iconSize;
    }
}
