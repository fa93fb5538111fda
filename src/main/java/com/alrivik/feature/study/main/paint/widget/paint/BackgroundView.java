package com.alrivik.feature.study.main.paint.widget.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.Nullable;

import overlay.CropOverlayHost;
import paintgesture.MatrixBean;

/**
 * The bottom layer of the painting view: the picture being painted on, drawn with the shared fit,
 * zoom and pan.
 */
public class BackgroundView extends View implements CropOverlayHost {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private MatrixBean matrixBean = new MatrixBean();
    @Nullable
    private Bitmap bitmap;

    public BackgroundView(Context context) {
        super(context);
    }

    public void setMatrixBean(MatrixBean matrixBean) {
        this.matrixBean = matrixBean;
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The picture shown, as it was given. */
    @Nullable
    public Bitmap getOriginBitmap() {
        return bitmap;
    }

    /** Recycles the picture shown; a later draw shows nothing until a new one is set. */
    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap shown = bitmap;
        if (shown == null || shown.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.translate(matrixBean.offsetX, matrixBean.offsetY);
        canvas.scale(matrixBean.scale, matrixBean.scale);
        canvas.translate(matrixBean.baseX, matrixBean.baseY);
        canvas.scale(matrixBean.baseScale, matrixBean.baseScale);
        canvas.drawBitmap(shown, 0, 0, bitmapPaint);
        canvas.restore();
    }
}
