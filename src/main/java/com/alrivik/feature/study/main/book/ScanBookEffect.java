package com.alrivik.feature.study.main.book;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;

import java.util.Map;

import app.camera.viewmodel.ChatContext2;
import app.util.BarHeightUtils;
import util.DimenUtil;

/**
 * The effect of the book-scan tab: in double-page mode a dashed line down the middle of the
 * preview, between the top bar and the bottom bar, shows where the book's spine goes.
 */
public class ScanBookEffect extends AbsFrameTabEffect {

    private final ScanBookVModel scanBookVModel;
    private final Paint spinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int topMargin;
    private int bottomMargin;

    public ScanBookEffect(@NonNull Context context, ChatContext2 chatContext, ScanBookVModel scanBookVModel) {
        super(context, chatContext);
        this.scanBookVModel = scanBookVModel;
        setWillNotDraw(false);
        spinePaint.setColor(Color.parseColor("#CCFFFFFF"));
        spinePaint.setStyle(Paint.Style.STROKE);
        spinePaint.setStrokeWidth(DimenUtil.dpToPx(1));
        float dash = DimenUtil.dpToPx(6);
        spinePaint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
        // Redrawn when the capture mode changes, for as long as the effect lives.
        scanBookVModel.getCaptureModeLive().observe(this, mode -> invalidate());
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> barMargins) {
        super.applyBarMargins(barMargins);
        Integer top = barMargins == null ? null : barMargins.get("TOP_BAR_MARGIN");
        Integer bottom = barMargins == null ? null : barMargins.get("BOTTOM_BAR_MARGIN");
        topMargin = top == null ? 0 : top + BarHeightUtils.getStatusBarHeight();
        bottomMargin = bottom == null ? 0 : bottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scanBookVModel.getCaptureModeLive().getValue() != ScanBookTabManager.BookCaptureMode.DOUBLE) {
            return;
        }
        int areaBottom = getHeight() - bottomMargin;
        if (getWidth() == 0 || areaBottom <= topMargin) {
            return;
        }
        float cx = getWidth() / 2f;
        canvas.drawLine(cx, topMargin, cx, areaBottom, spinePaint);
    }
}
