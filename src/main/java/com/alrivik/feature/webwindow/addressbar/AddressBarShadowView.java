package com.alrivik.feature.webwindow.addressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

/** The soft shadow drawn under the address bar: a gradient from the shadow colour to clear. */
public class AddressBarShadowView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int shadowColor;

    public AddressBarShadowView(Context context) {
        super(context);
        onThemeChanged();
    }

    public void onThemeChanged() {
        shadowColor = ResourceUtil.getColor("address_bar_shadow");
        paint.setShader(null);
        invalidate();
    }

    /** Draws the shadow in this colour instead of the theme's. */
    public void setForegroundColor(int color) {
        shadowColor = color;
        paint.setShader(null);
        invalidate();
    }

    /**
     * The page scrolled under the bar: offset of total. The shadow shows as much as the content
     * has moved under the bar.
     */
    public void onOffsetChanged(int offset, int total) {
        setAlpha(total <= 0 ? 0f : Math.min(1f, Math.abs(offset) / (float) total));
    }

    /** Same as {@link #onOffsetChanged(int, int)}. */
    public void updateOffset(int offset, int total) {
        onOffsetChanged(offset, total);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setShader(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        if (h <= 0) {
            return;
        }
        if (paint.getShader() == null) {
            paint.setShader(new LinearGradient(0, 0, 0, h, shadowColor, shadowColor & 0x00FFFFFF, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(0, 0, getWidth(), h, paint);
    }
}
