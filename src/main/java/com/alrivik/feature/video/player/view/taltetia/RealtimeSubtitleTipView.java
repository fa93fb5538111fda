/*
 * Builds a rounded, mostly opaque black bar with white tip text and a close mark at its right end;
 * setTip changes the text at any time, and the close mark's listener is given this view.
 */
package com.alrivik.feature.video.player.view.taltetia;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.taltetia.SubtitleTipDismissListener;
import util.DimenUtil;

/** The tip about real-time AI subtitles; tapping its close mark hides it. */
public class RealtimeSubtitleTipView extends LinearLayout {

    /** Read by the tip's click listener to make sure this class is loaded. */
    public static final int CLASS_INIT = 0;

    private final TextView textView;

    public RealtimeSubtitleTipView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DimenUtil.dpToPx(10f);
        // Vertical padding is half the horizontal one by integer division: a pad of 25 px gives 12
        // px top and bottom.
        setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xE6000000);
        bg.setCornerRadius(DimenUtil.dpToPx(8f));
        setBackground(bg);
        textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Zero width with weight 1 gives the text all space the close mark leaves, so a long tip
        // wraps instead of pushing the mark off the bar.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView close = new TextView(context);
        close.setTextColor(0xFFFFFFFF);
        close.setText("×");
        close.setPadding(pad, 0, 0, 0);
        close.setOnClickListener(new SubtitleTipDismissListener(this));
        addView(close);
    }

    public void setTip(String tip) {
        textView.setText(tip);
    }
}
