/*
 * CardView that can make its height follow its width: while squareEnabled is set, onMeasure passes
 * the width measure spec in place of the height spec, so both dimensions get the same constraint.
 */
package com.norveza.platform.audio.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

public class SquareCardView extends CardView {
    private boolean squareEnabled = false;

    public SquareCardView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The flag is read in onMeasure, so it takes effect on the next measure pass.
     */
    public void setSquareEnabled(boolean enabled) {
        this.squareEnabled = enabled;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (squareEnabled) {
            // Giving the height the width's constraint makes the card measure square under an
            // EXACTLY width spec.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public SquareCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
