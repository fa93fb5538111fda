/*
 * Draws a tooltip: a blue rounded bubble holding white 12sp text and a 16dp close icon in a row,
 * with a small arrow image beneath it. setTips sets the text, setOnCloseClickListener wires up the
 * close icon, and onFocusChanged slides the arrow so that it points at an anchor view.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class PopSingleTipsView extends LinearLayout implements PopView {
    private final TextView tipsText;
    private final ImageView arrowView;
    private final ImageView closeIcon;

    public PopSingleTipsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout content = new LinearLayout(context);
        tipsText = new TextView(context);
        tipsText.setTextColor(Color.WHITE);
        tipsText.setTextSize(12);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DimenUtil.dpToPx(14f);
        lp.topMargin = DimenUtil.dpToPx(8f);
        lp.rightMargin = DimenUtil.dpToPx(8f);
        lp.bottomMargin = DimenUtil.dpToPx(8f);
        content.addView(tipsText, lp);

        closeIcon = new ImageView(context);
        closeIcon.setImageDrawable(ResourceUtil.getDrawableByName("edit_window_single_pop_tips_close.png"));
        LayoutParams lp1 = new LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f));
        lp1.rightMargin = DimenUtil.dpToPx(8f);
        lp1.gravity = Gravity.CENTER_VERTICAL;
        content.addView(closeIcon, lp1);

        final int r = DimenUtil.dpToPx(8f);
        content.setBackground(ResourceUtil.getRoundCornerDrawable(r, r, r, r, Color.parseColor("#3B45EF")));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        arrowView = new ImageView(context);
        arrowView.setImageDrawable(ResourceUtil.getDrawableByName("edit_window_pop_tips_bottom_arraw.png"));
        // The arrow starts at the left edge of this vertical layout and is moved later only
        // through its translation.
        addView(arrowView, new LayoutParams(DimenUtil.dpToPx(10f), DimenUtil.dpToPx(4f)));
        // Being clickable makes the tooltip consume touches, so taps on it do not reach the views
        // underneath.
        setClickable(true);
    }

    public void setTips(String tips) {
        tipsText.setText(tips);
    }

    @Override
    public View getView() {
        return this;
    }

    public void setStateListener(StateListener listener) {

    }

    @Override
    public boolean handleKeyBack() {
        return false;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void setPopViewControl(ViewControl viewControl) {

    }

    /**
     * Centres the arrow under the anchor using window coordinates: it takes the anchor's left edge
     * relative to this view, then adds half the width the anchor has beyond the arrow. Example: an
     * anchor at x 300, this view at 200, an anchor width of 100 and an arrow width of 10 give 100
     * + (100 - 10) / 2 = 145, with the division rounding down. Measured widths are used, so both
     * views must already be measured; losing focus leaves the arrow where it was.
     */
    @Override
    public void onFocusChanged(View anchor, boolean focus) {
        if (focus) {
            int[] cord = new int[2];
            anchor.getLocationInWindow(cord);
            int[] cord1 = new int[2];
            this.getLocationInWindow(cord1);
            final int x = cord[0] - cord1[0];
            final int w = anchor.getMeasuredWidth();
            arrowView.setTranslationX(x + (w - arrowView.getMeasuredWidth()) / 2);
        }
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        closeIcon.setOnClickListener(listener);
    }
}
