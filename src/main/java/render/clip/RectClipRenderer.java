/*
 * Draws content through a painter, clipped to a rectangle fixed when the renderer is created.
 */
package render.clip;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import render.RenderContext;

import canvas.ClipCanvas;

import canvas.ClipPainter;

/**
 * 矩形裁剪渲染器
 */
public class RectClipRenderer {
    /**
     * The rectangle is kept by reference, not copied, so later changes to the caller's RectF
     * affect later draws.
     */
    private final RectF rect;

    public RectClipRenderer(@NonNull RectF rect) {
        this.rect = rect;
    }

    public void drawWithRectClip(ClipCanvas canvas, RenderContext context, ClipPainter contentDrawer) {
        //裁剪区域为空时不绘制
        if (rect.isEmpty())
            return;
        // Save and restore wrap the clip so that it applies only to this painter call.
        canvas.save();
        canvas.clipRect(rect);
        contentDrawer.draw(context, canvas);
        canvas.restore();
    }
}
