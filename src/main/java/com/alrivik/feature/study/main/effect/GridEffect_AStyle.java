/*
 * Draws a "+" at the centre of the preview and, when enabled, a thirds grid, and places a tip view
 * under the top bar. The constructor sets up the paints and the tip view. applyBarMargins reads
 * "TOP_BAR_MARGIN" to set gridTop and the tip's top margin, and onDraw draws from gridTop and the
 * measured size. The landscape side margin is applied again by setLandscapeMargin and after each
 * configuration change, each time from the orientation current at that moment.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;

import java.util.Map;

import app.camera.viewmodel.ChatContext2;
import app.util.BarHeightUtils;
import util.DimenUtil;

/**
 * The "A" style aiming effect of the question tabs: a "+" marks the centre of the preview (where
 * the question goes), a thirds grid may be drawn, and a tip under the top bar tells what to do.
 * In landscape the tip keeps a margin from the sides.
 */
public class GridEffect_AStyle extends AbsFrameTabEffect {

    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView tipView;
    private boolean enableGridLine;
    private int gridTop;
    private int landscapeMargin;

    public GridEffect_AStyle(@NonNull Context context, ChatContext2 chatContext, String tip) {
        super(context, chatContext);
        // Clears the will-not-draw flag so that onDraw runs for this container; without it neither
        // the grid nor the cross would be drawn.
        setWillNotDraw(false);
        gridPaint.setColor(Color.parseColor("#99FFFFFF"));
        gridPaint.setStrokeWidth(1);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(DimenUtil.dpToPx(2));
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipView.setGravity(Gravity.CENTER);
        tipView.setShadowLayer(DimenUtil.dpToPx(2), 0, 0, Color.parseColor("#66000000"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        addView(tipView, lp);
        // Goes through setTipText so that a null or empty tip starts out hidden, not as an empty
        // view.
        setTipText(tip);
    }

    public void setEnableGridLine(boolean enable) {
        enableGridLine = enable;
        // Redraws so that onDraw picks up the new flag at once.
        invalidate();
    }

    public void setTipText(String tip) {
        tipView.setText(tip);
        // A null or empty tip is GONE, so it takes no layout space.
        tipView.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
    }

    /** The tip's text size, in sp. */
    public void setTipTextSize(float sizeSp) {
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    /** The margin the tip keeps from the sides in landscape, in px. */
    public void setLandscapeMargin(int margin) {
        landscapeMargin = margin;
        applySideMargins();
    }

    private void applySideMargins() {
        // The orientation is read at call time, so the same method serves both the setter and the
        // rotation callback.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipView.getLayoutParams();
        // Outside landscape both side margins go back to 0, so a margin set earlier does not stay
        // after rotating to portrait.
        int side = landscape ? landscapeMargin : 0;
        lp.leftMargin = side;
        lp.rightMargin = side;
        // Setting the params again asks for a new layout; changing the margins alone would not
        // move the tip.
        tipView.setLayoutParams(lp);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the side margins after rotation, since landscapeMargin only holds in
        // landscape.
        applySideMargins();
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> barMargins) {
        super.applyBarMargins(barMargins);
        // A null map or a missing key leaves gridTop and the tip where they were.
        Integer top = barMargins == null ? null : barMargins.get("TOP_BAR_MARGIN");
        if (top != null) {
            // For example, a top bar margin of 120 and a status bar of 60 give gridTop 180, and
            // the tip sits 14dp below that.
            gridTop = top + BarHeightUtils.getStatusBarHeight();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipView.getLayoutParams();
            lp.topMargin = gridTop + DimenUtil.dpToPx(14);
            tipView.setLayoutParams(lp);
            // Redraws so the vertical grid lines start at the new gridTop.
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (enableGridLine) {
            // Integer division drops the remainder: width 1081 gives 360, so the lines sit at 360
            // and 720. Vertical lines run from gridTop down, while horizontal lines split the
            // whole height, not only the part below gridTop.
            int width3 = width / 3;
            int height3 = height / 3;
            canvas.drawLine(width3, gridTop, width3, height, gridPaint);
            canvas.drawLine(width3 * 2, gridTop, width3 * 2, height, gridPaint);
            canvas.drawLine(0, height3, width, height3, gridPaint);
            canvas.drawLine(0, height3 * 2, width, height3 * 2, gridPaint);
        }
        // Each arm reaches 12dp from the centre, so the cross is 24dp across; the float centre
        // keeps odd sizes exactly centred.
        float half = DimenUtil.dpToPx(12);
        float cx = width / 2f;
        float cy = height / 2f;
        canvas.drawLine(cx - half, cy, cx + half, cy, crossPaint);
        canvas.drawLine(cx, cy - half, cx, cy + half, crossPaint);
    }
}
