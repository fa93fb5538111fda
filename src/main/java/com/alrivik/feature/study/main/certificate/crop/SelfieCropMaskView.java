package com.alrivik.feature.study.main.certificate.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import util.DimenUtil;

/**
 * The frame of the selfie crop page: everything outside the crop rect is covered with the
 * background colour, the rect itself stays clear. While the user edits, the rect gets a white
 * border so its edge shows over the photo.
 */
public class SelfieCropMaskView extends View {

    /** The crop rect as fractions of this view (left, top, right, bottom); null before set. */
    private float[] rect;
    private int backgroundColor = 0xfff4f5fa;
    private boolean editStatus;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF frame = new RectF();

    public SelfieCropMaskView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(DimenUtil.dpToPx(1));
    }

    public void setRect(float[] rect) {
        this.rect = rect;
        invalidate();
    }

    public void setBackGroundColor(int color) {
        this.backgroundColor = color;
        invalidate();
    }

    public void setIsEditStatus(boolean editStatus) {
        if (this.editStatus != editStatus) {
            this.editStatus = editStatus;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        maskPaint.setColor(backgroundColor);
        if (rect == null || rect.length < 4) {
            canvas.drawRect(0, 0, width, height, maskPaint);
            return;
        }
        frame.set(rect[0] * width, rect[1] * height, rect[2] * width, rect[3] * height);
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, width, height, Path.Direction.CW);
        path.addRect(frame, Path.Direction.CW);
        canvas.drawPath(path, maskPaint);
        if (editStatus) {
            canvas.drawRect(frame, borderPaint);
        }
    }
}
