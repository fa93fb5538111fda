/*
 * Fades the left and right edges of its children to transparent when the mask is enabled. A
 * horizontal gradient, opaque black in the middle and transparent over maskWidth pixels at each
 * end, is rebuilt when the size or the mask width changes. Drawing renders the children into an
 * offscreen layer and then paints the gradient with DST_IN, so child pixels survive in proportion
 * to the gradient's alpha. The gradient is built only once the view has a non-zero size, so the
 * mask has no effect before the first layout.
 */
package com.norveza.platform.widgets.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;

public class MaskLayout extends FrameLayout {

    private boolean maskEnabled = false;
    /**
     * Default of 10 dp converted to pixels; the mask_width attribute replaces it when present.
     */
    private int maskWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
            getResources().getDisplayMetrics());

    private LinearGradient maskGradient;
    private PorterDuffXfermode maskXfermode;
    private Paint maskPaint;

    public MaskLayout(@NonNull Context context) {
        this(context, null);
    }

    public MaskLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaskLayout);
            maskEnabled = typedArray.getBoolean(R.styleable.MaskLayout_mask_enabled, false);
            maskWidth = typedArray.getDimensionPixelSize(R.styleable.MaskLayout_mask_width, maskWidth);
            typedArray.recycle();
        }

        maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void updateGradient() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        final float viewWidth = getWidth();
        // Each fade is capped at half the width. A 300 px view with a 30 px mask gives a ratio of
        // 0.1 and stops at 0, 0.1, 0.9 and 1.
        final float maskWidthRatio = Math.min(maskWidth / viewWidth, 0.5f);
        final float midStart = 1 - maskWidthRatio;
        // At a ratio of 0.5 the two fades would meet with no opaque middle, so the gradient is
        // dropped and drawing skips the mask.
        if (maskWidthRatio < midStart) {
            maskGradient = new LinearGradient(0, 0, viewWidth, 0,
                    new int[]{0, Color.BLACK, Color.BLACK, 0},
                    new float[]{0, maskWidthRatio, midStart, 1}, Shader.TileMode.CLAMP);
        } else {
            maskGradient = null;
        }

        maskPaint.setShader(maskGradient);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // If any of these conditions holds, the children draw directly with no offscreen layer.
        if (!maskEnabled || maskWidth <= 0 || maskGradient == null) {
            super.dispatchDraw(canvas);
        } else {
            final int saveIndex = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                    Canvas.ALL_SAVE_FLAG);

            super.dispatchDraw(canvas);

            // DST_IN scales each child pixel by the gradient's alpha. The xfermode is cleared
            // afterward so the paint returns to its plain state.
            maskPaint.setXfermode(maskXfermode);
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
            maskPaint.setXfermode(null);

            // Restoring composites the masked layer onto the parent canvas.
            canvas.restoreToCount(saveIndex);
        }
    }

    public void setMaskEnabled(boolean enabled) {
        if (this.maskEnabled != enabled) {
            this.maskEnabled = enabled;
            invalidate();
        }
    }

    public boolean isMaskEnabled() {
        return maskEnabled;
    }

    public void setMaskWidth(int width) {
        if (this.maskWidth != width) {
            this.maskWidth = width;
            // Returns early while the view has no size; onSizeChanged builds the gradient later.
            updateGradient();
            invalidate();
        }
    }

    public int getMaskWidth() {
        return maskWidth;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w > 0 && h > 0) {
            updateGradient();
        }
    }
}
