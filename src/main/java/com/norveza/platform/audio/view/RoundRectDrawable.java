package com.norveza.platform.audio.view;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * 圆角矩形
 */
public class RoundRectDrawable extends ShapeDrawable {

    public RoundRectDrawable(int radius, int color) {
        super(new RoundRectShape(new float[]{radius, radius, radius,
                radius, radius, radius, radius, radius}, null, null));
        if (getPaint() != null) {
            getPaint().setStyle(Paint.Style.FILL);
            getPaint().setColor(color);
        }
    }

    public RoundRectDrawable() {
        super();
    }
}
