package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.DimenUtil;

/** The tip in the middle of the player when an action is blocked, with an action button. */
public class BlockActionTipsView extends LinearLayout {

    private final TextView tipsView;
    private final TextView actionView;

    public BlockActionTipsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tipsView = new TextView(context);
        tipsView.setTextColor(0xFFFFFFFF);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipsView.setGravity(Gravity.CENTER);
        addView(tipsView);
        actionView = new TextView(context);
        actionView.setTextColor(0xFFFFFFFF);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        int pad = DimenUtil.dpToPx(12f);
        actionView.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF0D53FF);
        bg.setCornerRadius(DimenUtil.dpToPx(16f));
        actionView.setBackground(bg);
        actionView.setText("知道了");
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtil.dpToPx(12f);
        addView(actionView, lp);
    }

    public void setTipsText(String text) {
        tipsView.setText(text);
    }

    public void setActionText(String text) {
        actionView.setText(text);
    }

    /** The listener of the action button. */
    public void setActionListener(OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }
}
