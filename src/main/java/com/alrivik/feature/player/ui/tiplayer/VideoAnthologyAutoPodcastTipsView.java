package com.alrivik.feature.player.ui.tiplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import dimen.DimenUtils;

/**
 * The "next episode plays automatically" tip of the anthology: a single line of white text on a
 * dark rounded pill, shown at the bottom left of the full-screen and series players. The text is
 * the item state's auto-next tip text.
 */
public class VideoAnthologyAutoPodcastTipsView extends TextView {

    public VideoAnthologyAutoPodcastTipsView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12f));
        setPadding(DimenUtils.dpToPx(10f), DimenUtils.dpToPx(6f), DimenUtils.dpToPx(10f), DimenUtils.dpToPx(6f));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(DimenUtils.dpToPx(14f));
        setBackground(background);
    }

    /** The tip text; null shows nothing. */
    public void setTip(String tip) {
        setText(tip);
    }

    public String getTip() {
        CharSequence text = getText();
        return text == null ? null : text.toString();
    }
}
