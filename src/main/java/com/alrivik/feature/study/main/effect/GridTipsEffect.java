/*
 * Draws a thirds grid over the whole view on every draw, with no enable switch and no centre mark,
 * and keeps a tip view under the top bar. The three-argument constructor passes a null
 * continuous-shooting switch to the four-argument one. applyBarMargins, after the superclass, and
 * adjustTopMargin both go to applyTopMargin, which sets gridTop and the tip's top margin from
 * "TOP_BAR_MARGIN" and triggers a redraw.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;

import java.util.Map;

import app.camera.viewmodel.ChatContext2;
import app.util.BarHeightUtils;
import util.DimenUtil;

/**
 * A camera tab effect that draws a thirds grid over the preview (below the top bar) and shows a
 * tip text under the top bar; an empty tip shows none.
 */
public class GridTipsEffect extends AbsFrameTabEffect {

    /** The grid's vertical lines start here, below the top bar. */
    protected int gridTop = 0;
    /**
     * Protected so that subclasses can change the tip view directly.
     */
    protected final TextView tipsView;
    private final Paint gridPaint;

    public GridTipsEffect(@NonNull Context context, String tips, ChatContext2 chatContext) {
        // Passes null as continueData, meaning no continuous-shooting switch.
        this(context, tips, chatContext, null);
    }

    /** continueData is the continuous-shooting switch the effect shows, if any. */
    public GridTipsEffect(@NonNull Context context, String tips, ChatContext2 chatContext, MutableLiveData<Boolean> continueData) {
        super(context, chatContext, continueData);
        // Needed so that onDraw runs for this container; otherwise the grid is never drawn.
        setWillNotDraw(false);
        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#99FFFFFF"));
        gridPaint.setStrokeWidth(1);
        tipsView = new TextView(context);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setShadowLayer(DimenUtil.dpToPx(2), 0, 0, Color.parseColor("#66000000"));
        tipsView.setText(tips);
        // A null or empty tip is GONE and takes no space.
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? GONE : VISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        addView(tipsView, lp);
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? GONE : VISIBLE);
    }

    public void setToastViewModel(@NonNull TabToastVModel toastViewModel) {
        // Forwards to the superclass binding; it adds nothing of its own.
        bindToastViewModel(toastViewModel);
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> barMargins) {
        super.applyBarMargins(barMargins);
        // Runs after the superclass has applied its own bar margins.
        applyTopMargin(barMargins);
    }

    /** Puts the grid and the tip under the top bar; the map holds "TOP_BAR_MARGIN". */
    public void applyTopMargin(Map<Object, Integer> margins) {
        Integer top = margins == null ? null : margins.get("TOP_BAR_MARGIN");
        if (top == null) {
            // A null map or a missing key leaves gridTop and the tip unchanged.
            return;
        }
        // For example, a top bar margin of 120 and a status bar of 60 give gridTop 180; the tip
        // goes 14dp below that.
        gridTop = top + BarHeightUtils.getStatusBarHeight();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipsView.getLayoutParams();
        lp.topMargin = gridTop + DimenUtil.dpToPx(14);
        tipsView.setLayoutParams(lp);
        invalidate();
    }

    public void adjustTopMargin(Map<Object, Integer> margins) {
        // Same as applyTopMargin, without the superclass's bar margin handling.
        applyTopMargin(margins);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Integer division: width 1080 gives lines at 360 and 720, and any remainder is dropped.
        int width3 = width / 3;
        int height3 = height / 3;
        // Vertical lines start at gridTop, which is 0 until a top margin arrives, so they first
        // span the full height.
        canvas.drawLine(width3, gridTop, width3, height, gridPaint);
        canvas.drawLine(width3 * 2, gridTop, width3 * 2, height, gridPaint);
        canvas.drawLine(0, height3, width, height3, gridPaint);
        canvas.drawLine(0, height3 * 2, width, height3 * 2, gridPaint);
    }
}
