package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
    private TextView smartActionView;
    private OnClickListener actionListener;

    public BlockActionTipsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tipsView = new TextView(context);
        tipsView.setTextColor(0xFFFFFFFF);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipsView.setGravity(Gravity.CENTER);
        addView(tipsView);
        actionView = createActionView(context);
        actionView.setText("知道了");
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtil.dpToPx(12f);
        addView(actionView, lp);
    }

    private static TextView createActionView(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        int pad = DimenUtil.dpToPx(12f);
        view.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF0D53FF);
        bg.setCornerRadius(DimenUtil.dpToPx(16f));
        view.setBackground(bg);
        return view;
    }

    public void setTipsText(String text) {
        tipsView.setText(text);
    }

    public void setActionText(String text) {
        actionView.setText(text);
    }

    /** The listener of the action button (and of the smart action button, when there is one). */
    public void setActionListener(OnClickListener listener) {
        actionListener = listener;
        actionView.setOnClickListener(listener);
        if (smartActionView != null) {
            smartActionView.setOnClickListener(listener);
        }
    }

    /**
     * The action button's text, left icon (null for none) and view id; the id lets the one
     * action listener tell the buttons apart.
     */
    public void setActionButton(String text, Drawable icon, int id) {
        actionView.setText(text);
        actionView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        actionView.setId(id);
    }

    /** A second action button below the first, styled the same, reporting to the same listener. */
    public void setSmartActionButton(String text, Drawable icon, int id) {
        if (smartActionView == null) {
            smartActionView = createActionView(getContext());
            smartActionView.setOnClickListener(actionListener);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = DimenUtil.dpToPx(12f);
            addView(smartActionView, lp);
        }
        smartActionView.setText(text);
        smartActionView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        smartActionView.setId(id);
    }
}
