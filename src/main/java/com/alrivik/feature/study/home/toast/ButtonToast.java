/*
 * Lays out a horizontal row with a 20 dp icon and a single-line white label. The row has 16 dp
 * side padding on a translucent black rounded background. setIconAndText fills both views in one
 * call.
 */
package com.alrivik.feature.study.home.toast;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

/**
 * The button toast of the effect toast layer (the flash switch): an icon and a line of text on a
 * dark rounded pill.
 */
public class ButtonToast extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;

    public ButtonToast(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int hPadding = DimenUtil.dpToPx(16.0f);
        // There is no vertical padding, so the icon and text alone set the pill's height.
        setPadding(hPadding, 0, hPadding, 0);
        setBackground(new RoundRectDrawable(DimenUtil.dpToPx(22.0F), 0x88000000));

        iconView = new ImageView(context);
        int iconSize = DimenUtil.dpToPx(20.0f);
        LayoutParams iconLp = new LayoutParams(iconSize, iconSize);
        // The 6 dp right margin keeps the text off the icon.
        iconLp.rightMargin = DimenUtil.dpToPx(6.0f);
        addView(iconView, iconLp);

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        // The size is in dp units, so unlike sp it does not follow the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the named drawable and the text. */
    public void setIconAndText(String iconName, String text) {
        // The icon is looked up by its name through ResourceUtil rather than passed as a resource
        // id.
        iconView.setImageDrawable(ResourceUtil.getDrawable(iconName));
        textView.setText(text);
    }
}
