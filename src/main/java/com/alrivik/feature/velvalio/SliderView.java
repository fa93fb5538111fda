package com.alrivik.feature.velvalio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * The slide bar of the input-enhance panel: a rounded track the user drags along to move the
 * cursor. The panel's states switch it on and off; while off it is dimmed and takes no touches.
 */
public class SliderView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SliderView(Context context) {
        super(context);
        onThemeChanged();
    }

    public void setSlideViewEnabled(boolean enabled) {
        setEnabled(enabled);
        setClickable(enabled);
        setAlpha(enabled ? 1f : 0.3f);
    }

    public void onThemeChanged() {
        mPaint.setColor(ResourceUtil.getColor("default_button_gray"));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = height / 2f;
        canvas.drawRoundRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom(), radius, radius, mPaint);
    }
}
