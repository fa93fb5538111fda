package com.alrivik.feature.study.edit.antitheftwm;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Draws the anti-theft watermark text of {@link WaterMarkParams} over a whole canvas. The params'
 * width and height are the size the watermark was laid out on (the preview item); offsets are the
 * spacing between text tiles in that size and are scaled to the canvas width. Opacity 0..100 is
 * the text alpha. Nothing is drawn for empty text or a zero offset.
 */
public class WaterMarkDrawer {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void draw(@Nullable WaterMarkParams params, @Nullable Canvas canvas) {
        if (params == null || canvas == null || TextUtils.isEmpty(params.getText())
                || params.getOffsetX() <= 0 || params.getOffsetY() <= 0) {
            return;
        }
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        float scale = params.getWidth() > 0 ? canvasWidth * 1.0f / params.getWidth() : 1.0f;
        float stepX = params.getOffsetX() * scale;
        float stepY = params.getOffsetY() * scale;
        int opacity = Math.max(0, Math.min(100, params.getOpacity()));
        paint.setColor(Color.GRAY);
        paint.setAlpha(opacity * 255 / 100);
        paint.setTextSize(stepY / 2);
        String text = params.getText();
        float textWidth = paint.measureText(text);
        float tileWidth = textWidth + stepX;
        for (float y = stepY; y < canvasHeight + stepY; y += stepY) {
            for (float x = 0; x < canvasWidth; x += tileWidth) {
                canvas.drawText(text, x, y, paint);
            }
        }
    }
}
