/*
 * Fades the children's content toward any chosen edges by drawing them into an offscreen layer and
 * then painting one gradient strip per fading edge with DST_IN, which scales the layer's alpha.
 * Each edge has a flag, a fade size and its own paint, all indexed by the TOP, LEFT, BOTTOM and
 * RIGHT constants. Shaders depend on the view size, so they are rebuilt whenever the size, the
 * flags or the sizes change.
 */
package com.talvovex.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A FrameLayout whose content fades out towards the chosen edges: over each enabled edge's fade size
 * the children go from transparent at the edge to fully shown. Edges are given in the order top,
 * left, bottom, right.
 */
public class FadingEdgeLayout extends FrameLayout {

    private static final int TOP = 0;
    private static final int LEFT = 1;
    private static final int BOTTOM = 2;
    private static final int RIGHT = 3;

    /**
     * The three arrays are indexed by the edge constants above: whether the edge fades, its fade
     * length in pixels, and its gradient paint.
     */
    private final boolean[] fadeEdges = new boolean[4];
    private final int[] fadeSizes = new int[4];
    private final Paint[] fadePaints = new Paint[4];

    public FadingEdgeLayout(@NonNull Context context) {
        this(context, null);
    }

    public FadingEdgeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadingEdgeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; i < fadePaints.length; i++) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN keeps the already drawn children only as far as the paint is opaque, so a
            // gradient from transparent to black fades them out toward the edge.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            fadePaints[i] = paint;
        }
        // The fades are drawn over the children, so the layout draws even without a background.
        setWillNotDraw(false);
    }

    public void setFadeEdges(boolean fadeTop, boolean fadeLeft, boolean fadeBottom, boolean fadeRight) {
        fadeEdges[TOP] = fadeTop;
        fadeEdges[LEFT] = fadeLeft;
        fadeEdges[BOTTOM] = fadeBottom;
        fadeEdges[RIGHT] = fadeRight;
        // Before the first layout the width and height are 0; onSizeChanged rebuilds the shaders
        // once the real size is known.
        updateShaders(getWidth(), getHeight());
        invalidate();
    }

    public void setFadeSizes(int top, int left, int bottom, int right) {
        fadeSizes[TOP] = Math.max(0, top);
        fadeSizes[LEFT] = Math.max(0, left);
        fadeSizes[BOTTOM] = Math.max(0, bottom);
        fadeSizes[RIGHT] = Math.max(0, right);
        updateShaders(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShaders(w, h);
    }

    /**
     * An edge fades only when it is enabled and its size is above 0; a size of 0 turns the fade
     * off even with the flag set.
     */
    private boolean isFading(int edge) {
        return fadeEdges[edge] && fadeSizes[edge] > 0;
    }

    private void updateShaders(int width, int height) {
        int clear = Color.TRANSPARENT;
        int shown = Color.BLACK;
        fadePaints[TOP].setShader(new LinearGradient(0, 0, 0, fadeSizes[TOP], clear, shown, Shader.TileMode.CLAMP));
        fadePaints[LEFT].setShader(new LinearGradient(0, 0, fadeSizes[LEFT], 0, clear, shown, Shader.TileMode.CLAMP));
        // The bottom and right gradients run backwards from the far edge. With height 300 and size
        // 40, alpha is 0 at y 300 and full at y 260; CLAMP holds it full above that.
        fadePaints[BOTTOM].setShader(new LinearGradient(0, height, 0, height - fadeSizes[BOTTOM], clear, shown, Shader.TileMode.CLAMP));
        fadePaints[RIGHT].setShader(new LinearGradient(width, 0, width - fadeSizes[RIGHT], 0, clear, shown, Shader.TileMode.CLAMP));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        boolean anyFade = isFading(TOP) || isFading(LEFT) || isFading(BOTTOM) || isFading(RIGHT);
        // With no fading edge, or no size, the children draw directly, skipping the costly
        // offscreen layer.
        if (!anyFade || width <= 0 || height <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The children go to an offscreen layer, whose alpha the fade strips then cut down.
        int count = canvas.saveLayer(0, 0, width, height, null);
        super.dispatchDraw(canvas);
        if (isFading(TOP)) {
            canvas.drawRect(0, 0, width, fadeSizes[TOP], fadePaints[TOP]);
        }
        if (isFading(LEFT)) {
            canvas.drawRect(0, 0, fadeSizes[LEFT], height, fadePaints[LEFT]);
        }
        if (isFading(BOTTOM)) {
            canvas.drawRect(0, height - fadeSizes[BOTTOM], width, height, fadePaints[BOTTOM]);
        }
        if (isFading(RIGHT)) {
            canvas.drawRect(width - fadeSizes[RIGHT], 0, width, height, fadePaints[RIGHT]);
        }
        canvas.restoreToCount(count);
    }
}
