package com.alrivik.feature.study.main.paint.widget.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.FrameLayout;

import java.util.List;

import overlay.CropOverlayHost;
import paintgesture.GestureHandler;
import touch.TouchPointSource;
import util.DimenUtil;

/**
 * The frame of the magnifier: a white, shadowed, round-cornered card that holds the
 * MagnifyingGlassView and passes the host views, touch sources and scale listener on to it.
 */
public class GlassViewShadowLayout extends FrameLayout {

    private final MagnifyingGlassView glassView;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frameRect = new RectF();
    private final float cornerRadius;
    private final int frameWidth;
    private final int shadowRadius;

    public GlassViewShadowLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        // The shadow is drawn in software, so the layer must not be hardware accelerated.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        cornerRadius = DimenUtil.dpToPx(12.0f);
        frameWidth = DimenUtil.dpToPx(3.0f);
        shadowRadius = DimenUtil.dpToPx(4.0f);
        framePaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(Color.WHITE);
        framePaint.setShadowLayer(shadowRadius, 0, 0, Color.argb(0x40, 0, 0, 0));
        glassView = new MagnifyingGlassView(context);
        glassView.setCornerRadius(Math.max(0f, cornerRadius - frameWidth));
        int inset = shadowRadius + frameWidth;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(inset, inset, inset, inset);
        addView(glassView, lp);
    }

    public void setOnMagnifyScaleValueListener(MagnifyingGlassView.OnMagnifyScaleValueListener listener) {
        glassView.setOnMagnifyScaleValueListener(listener);
    }

    public void setViewDrawListenerList(List<? extends CropOverlayHost> list) {
        glassView.setViewDrawListenerList(list);
    }

    public void addDrawListener(TouchPointSource source) {
        glassView.addDrawListener(source);
    }

    /** The painting gesture handler; when it tracks the touch point, the glass centres on it. */
    public void setGestureHandler(GestureHandler handler) {
        Object source = handler;
        if (source instanceof TouchPointSource) {
            glassView.addDrawListener((TouchPointSource) source);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // The glass repeats its hosts' drawing, so it is redrawn whenever the frame is.
        if (glassView != null) {
            glassView.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = shadowRadius;
        frameRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawRoundRect(frameRect, cornerRadius, cornerRadius, framePaint);
        super.onDraw(canvas);
    }
}
