package com.alrivik.ui.widget;

/**
 * A rounded rectangle with a fill and an outline; arguments are the radius, the fill color, the
 * outline width and the outline color.
 */
public class RoundRectStrokeDrawable extends BorderRoundDrawable {

    public RoundRectStrokeDrawable(Number radius, int fillColor, Number strokeWidth, int strokeColor) {
        super(radius, strokeColor, strokeWidth, fillColor);
    }
}
