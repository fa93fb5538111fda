/*
 * Draws a dashed head-and-shoulders guide inside the band left between the top and bottom bar
 * margins, and hands the size view model and edit state it was built with to whoever asks.
 * applyBarMargins stores both margins and invalidates, and onDraw derives the oval and the two
 * shoulder lines from the view width and that band's height. Drawing works only because the
 * constructor clears the will-not-draw flag.
 */
package com.alrivik.feature.study.main.posephoto;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;

import java.util.Map;

import app.camera.viewmodel.ChatContext2;
import app.certificate.CertificateEditState;
import app.certificate.CertificateViewModel;
import app.util.BarHeightUtils;
import util.DimenUtil;

/**
 * The effect of the pose photo camera: a dashed outline of head and shoulders shows where to
 * stand, between the top bar and the bottom bar. It keeps the photo size and edit state of the
 * tab for the pages it opens.
 */
public class PosePhotoEffect extends AbsFrameTabEffect {

    private final CertificateViewModel sizeViewModel;
    private final CertificateEditState editState;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF head = new RectF();
    private int topMargin;
    private int bottomMargin;

    public PosePhotoEffect(@NonNull Context context, CertificateViewModel sizeViewModel, CertificateEditState editState,
                           ChatContext2 chatContext) {
        super(context, chatContext);
        this.sizeViewModel = sizeViewModel;
        this.editState = editState;
        // Views with this flag set skip onDraw, so clearing it is what lets the guide appear.
        setWillNotDraw(false);
        outlinePaint.setColor(Color.parseColor("#CCFFFFFF"));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(DimenUtil.dpToPx(2));
        // Dash and gap are equally long, 6 dp each, starting at phase 0 with a dash.
        float dash = DimenUtil.dpToPx(6);
        outlinePaint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
    }

    public CertificateViewModel getSizeViewModel() {
        return sizeViewModel;
    }

    public CertificateEditState getEditState() {
        return editState;
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> barMargins) {
        super.applyBarMargins(barMargins);
        // A null map or a missing key counts as a margin of 0.
        Integer top = barMargins == null ? null : barMargins.get("TOP_BAR_MARGIN");
        Integer bottom = barMargins == null ? null : barMargins.get("BOTTOM_BAR_MARGIN");
        // The status bar height is added only when a top margin was given: a top of 120 px with a
        // 60 px status bar gives 180, while a missing top gives 0.
        topMargin = top == null ? 0 : top + BarHeightUtils.getStatusBarHeight();
        bottomMargin = bottom == null ? 0 : bottom;
        // Redraws so onDraw picks up the new band.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int areaTop = topMargin;
        int areaBottom = getHeight() - bottomMargin;
        int areaHeight = areaBottom - areaTop;
        // Draws nothing before layout, or when the margins leave no room between the bars.
        if (width == 0 || areaHeight <= 0) {
            return;
        }
        float cx = width / 2f;
        // Example: a width of 1000 and a band from 200 to 1700 (height 1500) give a head 420 wide
        // and 546 high, with its top at 200 + 225 = 425, so the oval spans x 290..710 and y
        // 425..971.
        float headWidth = width * 0.42f;
        float headHeight = headWidth * 1.3f;
        float headTop = areaTop + areaHeight * 0.15f;
        head.set(cx - headWidth / 2, headTop, cx + headWidth / 2, headTop + headHeight);
        canvas.drawOval(head, outlinePaint);
        // In the example the shoulder lines start at x 407.6 and 592.4 on the oval's bottom (0.22
        // of the head width from the centre). They end at x 100 and 900, at y 971 + 65.52 + 191.1
        // = 1227.62. Only these end points are clamped to the band's bottom, not the oval.
        float shoulderTop = head.bottom + headHeight * 0.12f;
        float shoulderHalf = width * 0.4f;
        canvas.drawLine(cx - headWidth * 0.22f, head.bottom, cx - shoulderHalf, Math.min(shoulderTop + headHeight * 0.35f, areaBottom), outlinePaint);
        canvas.drawLine(cx + headWidth * 0.22f, head.bottom, cx + shoulderHalf, Math.min(shoulderTop + headHeight * 0.35f, areaBottom), outlinePaint);
    }
}
