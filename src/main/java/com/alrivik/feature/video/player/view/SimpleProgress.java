/*
 * Draws a background drawable and then a progress drawable over the whole view. The percent limits
 * how much of the progress drawable shows, through its drawable level. setProgressDrawable
 * re-applies the current level, so it does not matter whether it or setPercent is called first.
 */
package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A thin progress line: a background drawable under a progress drawable whose level follows the
 * percent (a ClipDrawable reveals that much of it).
 */
public class SimpleProgress extends View {

    /**
     * 10000 is the top of the Drawable level range; at that level a ClipDrawable shows all of its
     * content.
     */
    private static final int MAX_LEVEL = 10000;

    private Drawable backgroundDrawable;
    private Drawable progressDrawable;
    private float percent;

    public SimpleProgress(Context context) {
        super(context);
    }

    public void setProgressBackgroundDrawable(Drawable drawable) {
        backgroundDrawable = drawable;
        invalidate();
    }

    public void setProgressDrawable(Drawable drawable) {
        progressDrawable = drawable;
        applyLevel();
        invalidate();
    }

    /** The progress in percent, 0 to 100. */
    public void setPercent(float percent) {
        float clamped = Math.max(0f, Math.min(100f, percent));
        // If the clamped value equals the stored one, nothing is redrawn. For example, 150 after
        // 120 clamps to 100 both times, so the second call does nothing.
        if (clamped == this.percent) {
            return;
        }
        this.percent = clamped;
        applyLevel();
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    private void applyLevel() {
        if (progressDrawable != null) {
            // The percent is turned into a level, e.g. 37.5 gives round(0.375*10000)=3750.
            progressDrawable.setLevel(Math.round(percent / 100f * MAX_LEVEL));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(0, 0, w, h);
            backgroundDrawable.draw(canvas);
        }
        if (progressDrawable != null) {
            // Both drawables get the full view bounds. Only the level limits how much of the
            // progress drawable appears.
            progressDrawable.setBounds(0, 0, w, h);
            progressDrawable.draw(canvas);
        }
    }
}
