/*
 * A strip whose background runs top to bottom from a chosen color to transparent. setGradient
 * fixes the color, the full height and the scroll distance over which the strip fades.
 * updateScrollOffset then shrinks the strip and lowers the start color's alpha as the offset
 * grows.
 */
package com.uc.application.novel.category;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import ui.drawable.ShapeDrawables;

public class SupportGradientTopView extends View {

    private final GradientDrawable gradientDrawable;
    private int backgroundColor = Color.WHITE;
    /**
     * Both stay zero until setGradient receives positive values, and until then updateScrollOffset
     * does nothing.
     */
    private int gradientHeight = 0;
    private int maxScrollOffset = 0;

    public SupportGradientTopView(Context context) {
        this(context, null);
    }

    public SupportGradientTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gradientDrawable = ShapeDrawables.createGradient(GradientDrawable.Orientation.TOP_BOTTOM, new float[]{0},
                new int[]{Color.WHITE, Color.TRANSPARENT});
        setBackgroundDrawable(gradientDrawable);
    }

    private void setGradientColor(int color) {
        gradientDrawable.setColors(new int[]{color, Color.TRANSPARENT});
    }

    public void updateScrollOffset(int offset) {

        // Example: gradientHeight 300, maxScrollOffset 200 and offset 50 give alpha (200 - 50) /
        // 200 = 0.75, start alpha 191 and height 250. Any offset of 200 or more sets height 0 and
        // leaves the color unchanged.
        if (offset < 0 || gradientHeight <= 0 || maxScrollOffset <= 0) {
            return;
        }
        int height = 0;
        if (offset < maxScrollOffset) {
            float alpha = maxScrollOffset - offset;
            alpha = alpha * 1.0f / maxScrollOffset;
            int gradientStartColorAlpha = (int) (alpha * 255);
            gradientStartColorAlpha = Math.max(0, gradientStartColorAlpha);
            gradientStartColorAlpha = Math.min(255, gradientStartColorAlpha);
            int color = this.backgroundColor;
            // Keeps the RGB bits of backgroundColor and puts the computed alpha in the top byte.
            setGradientColor(color & 0xffffff | gradientStartColorAlpha << 24);
            height = gradientHeight - offset;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
        }
        requestLayout();
    }

    public void setGradient(int backgroundColor, int gradientHeight, int maxScrollOffset) {
        // Non-positive sizes are ignored, and the previous settings stay.
        if (gradientHeight <= 0 || maxScrollOffset <= 0) {
            return;
        }
        this.backgroundColor = backgroundColor;
        this.gradientHeight = gradientHeight;
        this.maxScrollOffset = maxScrollOffset;

        setGradientColor(backgroundColor);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = gradientHeight;
        }
        requestLayout();
    }

}
