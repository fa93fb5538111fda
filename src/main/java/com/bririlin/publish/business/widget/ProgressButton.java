/*
 * Draws a button whose background fills from the left with a dark rounded bar as progress moves
 * from minProgress toward maxProgress, over a grey rounded background. setProgress stores the
 * value, switches to the loading background and requests a redraw. onDraw computes the filled
 * width, and once progress equals the maximum it restores the normal background and marks the
 * button completed. After that, setProgress ignores new values and the fill is not drawn again.
 * All three constructors share init, which creates the three drawables with a 6dp corner radius.
 */
package com.bririlin.publish.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import quark.novel.util.ThemeDrawables;

public class ProgressButton extends AppCompatButton {
    private static transient ISurgeon $surgeonFlag;
    private GradientDrawable progressFill;
    private GradientDrawable loadingBackground;
    private GradientDrawable normalBackground;
    private int progress;
    /**
     * Set in onDraw when progress reaches maxProgress. Only init clears it, so the button stays
     * finished for its lifetime.
     */
    private boolean completed;
    /**
     * Used both for the drawables' corners and for the minimum fill width in onDraw.
     */
    private float cornerRadius = 0;
    private int minProgress = 0;
    private int maxProgress = 100;

    public ProgressButton(Context context) {
        super(context, null);
        init(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context, attrs});
            return;
        }
        loadingBackground = new GradientDrawable();
        progressFill = new GradientDrawable();
        normalBackground = new GradientDrawable();
        // The normal and loading backgrounds get the same grey. They differ only as separate
        // drawable instances.
        int backgroundColor = 0xFFBAB8BF;
        int progressColor = 0xFF231A40;
        cornerRadius = ThemeDrawables.dpToPx(6);
        normalBackground.setColor(backgroundColor);
        loadingBackground.setColor(backgroundColor);
        progressFill.setColor(progressColor);
        progress = progress;
        minProgress = minProgress;
        maxProgress = maxProgress;

        normalBackground.setCornerRadius(cornerRadius);
        loadingBackground.setCornerRadius(cornerRadius);
        float paddingWidth = 0;
        progressFill.setCornerRadius(cornerRadius - paddingWidth);
        // Starts on the normal background, and setProgress swaps in loadingBackground.
        setBackgroundDrawable(normalBackground);
        completed = false;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the fill only for progress strictly above minProgress and at most maxProgress, and
        // never after completion. With the defaults of 0 and 100, progress 0 or 150 draws no fill.
        if (progress > minProgress && progress <= maxProgress && !completed) {
            // For example, min 0, max 100 and progress 40 give 0.4, so a 300px wide button fills
            // 120px. Equal min and max never reach this line, because progress cannot be both
            // above min and at most max, so there is no division by zero.
            float percent = (float) (progress - minProgress) / (maxProgress - minProgress);
            float progressWidth = getMeasuredWidth() * percent;
            // Raises a small width to twice the radius, 12dp at the default 6dp, so both rounded
            // ends of the fill stay whole.
            progressWidth = progressWidth < (cornerRadius * 2) ? (cornerRadius * 2) : progressWidth;
            int padding = 0;
            progressFill.setBounds(padding, padding, (int) (progressWidth - 0), (getMeasuredHeight() - padding));
            // The fill is painted before super.onDraw, so the button text lands on top of it.
            progressFill.draw(canvas);
            // Completion is detected while drawing, so it needs a redraw with progress exactly
            // equal to maxProgress. A jump past the maximum skips both the fill and completion.
            if (progress == maxProgress) {
                setBackgroundDrawable(normalBackground);
                completed = true;
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Takes effect on the next draw. Keep max above min; when the two are equal, no fill is ever
     * drawn.
     */
    public void setMaxProgress(int max) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, max});
            return;
        }
        this.maxProgress = max;
    }

    /**
     * Takes effect on the next draw. progress must be strictly greater than this value for any
     * fill to appear.
     */
    public void setMinProgress(int min) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, min});
            return;
        }
        this.minProgress = min;
    }

    public void setProgress(int progress) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, progress});
            return;
        }
        // Ignored once completed. Otherwise each call shows loadingBackground, and invalidate
        // schedules onDraw to paint the new fill.
        if (!completed) {
            this.progress = progress;
            setBackgroundDrawable(loadingBackground);
            invalidate();
        }
    }

}
