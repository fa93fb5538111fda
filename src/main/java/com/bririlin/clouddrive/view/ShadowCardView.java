/*
 * Draws a FrameLayout as a rounded card. One GradientDrawable is the background, holding both fill
 * and stroke. Elevation casts the shadow, and an outline provider with the same radius shapes both
 * the shadow and the clipping of children. The colour setters change that shared drawable in place
 * and keep the last value for the getters.
 */
package com.bririlin.clouddrive.view;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A rounded card with a thin stroke that casts a shadow (elevation); the pages set its fill and
 * stroke colours for the day and night skins.
 */
public class ShadowCardView extends FrameLayout {

    private final GradientDrawable background = new GradientDrawable();
    private final float radius;
    private final int strokeWidth;
    private int cardBackgroundColor = 0xFFFFFFFF;
    private int strokeColor = 0;

    public ShadowCardView(Context context) {
        this(context, null);
    }

    public ShadowCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = dp(12f);
        // The width is rounded and held to at least 1px so the stroke never disappears. At density
        // 0.75, 0.5dp is 0.375px, which rounds to 0 and is raised to 1; at density 3 it is 1.5px,
        // which rounds to 2.
        strokeWidth = Math.max(1, Math.round(dp(0.5f)));
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(radius);
        background.setColor(cardBackgroundColor);
        background.setStroke(strokeWidth, strokeColor);
        setBackground(background);
        setElevation(dp(4f));
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // This clips children to the rounded outline so they don't draw over the corners.
        setClipToOutline(true);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setCardBackgroundColor(int color) {
        cardBackgroundColor = color;
        background.setColor(color);
        invalidate();
    }

    public int getCardBackgroundColor() {
        return cardBackgroundColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        // The width is passed again because setStroke sets width and colour together.
        background.setStroke(strokeWidth, color);
        invalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
