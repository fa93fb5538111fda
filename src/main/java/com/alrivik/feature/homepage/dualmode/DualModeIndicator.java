package com.alrivik.feature.homepage.dualmode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * The page indicator at the top of the home page while home and AI chat sit side by side: one dot
 * per page and a pill that slides from the home dot (progress 0) to the chat dot (progress 1) as
 * the page is swiped.
 */
public class DualModeIndicator extends View {
    private static final int DOT_COUNT = 2;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pill = new RectF();
    private final int dotSize;
    private final int pillWidth;
    private final int gap;
    private final int padding;
    private float switchProgress;

    public DualModeIndicator(Context context) {
        super(context);
        dotSize = ResourceUtil.dpToPx(6);
        pillWidth = ResourceUtil.dpToPx(14);
        gap = ResourceUtil.dpToPx(6);
        padding = ResourceUtil.dpToPx(8);
        applyTheme();
    }

    /** 0 shows the home page selected, 1 the chat page; values in between follow a swipe. */
    public void setSwitchProgress(float progress) {
        float clamped = Math.max(0f, Math.min(1f, progress));
        if (clamped != switchProgress) {
            switchProgress = clamped;
            invalidate();
        }
    }

    public float getSwitchProgress() {
        return switchProgress;
    }

    /** Recolours the dots for the current skin. */
    public void applyTheme() {
        boolean dark = ResourceUtil.isNightMode();
        dotPaint.setColor(dark ? 0x4DFFFFFF : 0x33000000);
        selectedPaint.setColor(dark ? 0xCCFFFFFF : 0x99000000);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = pillWidth + (DOT_COUNT - 1) * (dotSize + gap) + 2 * padding;
        int height = dotSize + 2 * padding;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = (getHeight() - dotSize) / 2f;
        float left = (getWidth() - (pillWidth + (DOT_COUNT - 1) * (dotSize + gap))) / 2f;
        float radius = dotSize / 2f;
        // Slot i starts at left + i * (dot + gap); the selected slot is pillWidth wide, so slots
        // after it shift right by the extra width.
        float extra = pillWidth - dotSize;
        for (int i = 0; i < DOT_COUNT; i++) {
            float x = left + i * (dotSize + gap) + (i > 0 ? extra * (1f - switchProgress) : 0f);
            float w = dotSize + extra * (i == 0 ? 1f - switchProgress : switchProgress);
            pill.set(x, top, x + w, top + dotSize);
            canvas.drawRoundRect(pill, radius, radius, dotPaint);
        }
        float selectedX = left + switchProgress * (dotSize + gap);
        pill.set(selectedX, top, selectedX + pillWidth, top + dotSize);
        canvas.drawRoundRect(pill, radius, radius, selectedPaint);
    }
}
