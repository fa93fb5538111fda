/*
 * Draws the folder's card: a rounded white rectangle with a soft shadow around it, inset from the
 * view's edges. Two rectangles are kept. The outer one carries a transparent stroke whose only
 * visible effect is its shadow, and the inner one is filled on top of it, so the shadow shows only
 * outside the card. Both rectangles are rebuilt on size changes and built lazily in onDraw if a
 * draw comes first.
 */
package com.alrivik.feature.navigation.folder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

public class FolderBgView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * innerRect ends topInset above the bottom and outerRect ends bottomInset above it, so the
     * shadow shape reaches 2dp lower than the card and the shadow sits slightly heavier at the
     * bottom.
     */
    private RectF innerRect, outerRect;

    private int shadowColor = 0x08000000;
    private float shadowRadius = 20;

    private int horizontalInset, topInset, bottomInset;
    private final int cornerRadius = ResourceUtil.dp2px(16f);

    public FolderBgView(Context context) {
        super(context);
        // Software rendering so that setShadowLayer is drawn for the round-rect and not only for
        // text on hardware-accelerated pipelines.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        paint.setAntiAlias(true);
        horizontalInset = ResourceUtil.dp2px(20f);
        topInset = ResourceUtil.dp2px(10f);
        bottomInset = ResourceUtil.dp2px(8f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Covers a draw that arrives before onSizeChanged has built the rectangles.
        if (innerRect == null || outerRect == null) {
            int cardW = getWidth(), cardH = getHeight();
            if (innerRect == null) {
                innerRect = new RectF(horizontalInset,topInset, cardW - horizontalInset,cardH - topInset);
            }
            if (outerRect == null) {
                outerRect = new RectF(horizontalInset, topInset, cardW - horizontalInset, cardH - bottomInset);
            }
        }
        // transparent stroke that only casts the shadow
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ResourceUtil.dp2px(10f));
        // Transparent colour with a shadow layer: the stroke itself is invisible and only its
        // blurred shadow is painted.
        paint.setColor(Color.TRANSPARENT);
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, paint);

        // card background on top of the shadow
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ResourceUtil.getColor("default_background_white2"));
        // The shadow is cleared before the fill, so the card body casts no second shadow over the
        // first.
        paint.clearShadowLayer();
        canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rects are rebuilt when the width or the height changes.
        if (w != oldw || h != oldh) {
            int cardW = getWidth(), cardH = getHeight();
            innerRect = new RectF(horizontalInset,topInset, cardW - horizontalInset,cardH - topInset);
            outerRect = new RectF(horizontalInset, topInset, cardW - horizontalInset, cardH - bottomInset);
        }
    }
}
