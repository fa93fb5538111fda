/*
 * Builds the row in code from left to right: the title, a 6dp blue dot that stays hidden until
 * bindTextsWithFlag asks for it, and a right-aligned subtitle that takes the remaining width. The
 * rounded background drawable is kept so setEnable can change its border later, and the row starts
 * unselected.
 */
package com.alrivik.feature.study.pdf.setting;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.DimenUtil;

/**
 * Row with a title and a subtitle, selected by setEnable. The flag shows a small marker beside the
 * title.
 */
public class PDFSettingTextItemView extends LinearLayout {
    private TextView titleView;
    private TextView subTitleView;
    private View flagView;
    /**
     * Kept so that setEnable restyles the stroke of this same drawable instead of setting a new
     * background.
     */
    private GradientDrawable background;

    public PDFSettingTextItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Only horizontal padding is set; the row's height comes from its parent's layout params.
        setPadding(DimenUtil.dpToPx(16), 0, DimenUtil.dpToPx(16), 0);
        titleView = new TextView(context);
        titleView.setTextSize(14);
        addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        flagView = new View(context);
        GradientDrawable flag = new GradientDrawable();
        flag.setShape(GradientDrawable.OVAL);
        flag.setColor(0xFF3B45EF);
        flagView.setBackground(flag);
        LinearLayout.LayoutParams flagLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(6), DimenUtil.dpToPx(6));
        flagLp.leftMargin = DimenUtil.dpToPx(6);
        // GONE rather than INVISIBLE, so a hidden dot takes no space and the subtitle keeps its
        // full width.
        flagView.setVisibility(GONE);
        addView(flagView, flagLp);
        subTitleView = new TextView(context);
        subTitleView.setTextSize(12);
        subTitleView.setTextColor(0x66000000);
        subTitleView.setGravity(Gravity.END);
        // Width 0 with weight 1 lets the subtitle fill what the title and dot leave, and END
        // gravity pushes its text to the right edge.
        LinearLayout.LayoutParams subLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        subLp.leftMargin = DimenUtil.dpToPx(8);
        addView(subTitleView, subLp);
        background = new GradientDrawable();
        background.setCornerRadius(DimenUtil.dpToPx(12));
        setBackground(background);
        // Sets the initial grey border; a GradientDrawable has no stroke until setStroke is
        // called.
        setEnable(false);
    }

    /**
     * Binds the texts with the dot hidden.
     */
    public void bindTexts(String title, String subTitle) {
        bindTextsWithFlag(title, subTitle, false);
    }

    public void bindTextsWithFlag(String title, String subTitle, boolean showFlag) {
        titleView.setText(title);
        subTitleView.setText(subTitle);
        flagView.setVisibility(showFlag ? VISIBLE : GONE);
    }

    /**
     * Marks this row as the chosen one: blue border and title, otherwise a grey border.
     */
    public void setEnable(boolean enable) {
        // Only the border and the title colour change; the subtitle keeps its grey.
        if (enable) {
            background.setStroke(DimenUtil.dpToPx(1), 0xFF3B45EF);
            titleView.setTextColor(0xFF3B45EF);
        } else {
            background.setStroke(DimenUtil.dpToPx(1), 0x1A000000);
            titleView.setTextColor(0xFF222222);
        }
    }
}
