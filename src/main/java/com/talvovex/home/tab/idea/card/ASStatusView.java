package com.talvovex.home.tab.idea.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import util.DimenUtil;

/**
 * The label on the cover of a template that is still under review (status "3"), in the style of
 * the detail page's status label: white text on a dark rounded background.
 */
public class ASStatusView extends TextView {

    public ASStatusView(@NonNull Context context) {
        super(context);
        setText("审核中");
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        setGravity(Gravity.CENTER);
        setMinHeight(DimenUtil.dpToPx(20f));
        setPadding(DimenUtil.dpToPx(5f), 0, DimenUtil.dpToPx(5f), 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xBF000000);
        background.setCornerRadius(DimenUtil.dpToPx(4f));
        setBackground(background);
        setVisibility(GONE);
    }
}
