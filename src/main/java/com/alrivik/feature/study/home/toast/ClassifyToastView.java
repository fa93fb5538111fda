package com.alrivik.feature.study.home.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

/**
 * The bar toast of the effect toast layer that points to another tab (and the multi-take tip): an
 * icon on the left and a line of text on a dark rounded bar.
 */
public class ClassifyToastView extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;

    public ClassifyToastView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int hPadding = DimenUtil.dpToPx(14.0f);
        int vPadding = DimenUtil.dpToPx(10.0f);
        setPadding(hPadding, vPadding, hPadding, vPadding);
        setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), 0x88000000));

        iconView = new ImageView(context);
        int iconSize = DimenUtil.dpToPx(20.0f);
        LayoutParams iconLp = new LayoutParams(iconSize, iconSize);
        iconLp.rightMargin = DimenUtil.dpToPx(6.0f);
        iconView.setVisibility(GONE);
        addView(iconView, iconLp);

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /** The icon at the left of the text; a null icon hides it. */
    public void setLeftDrawable(Drawable icon) {
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
    }
}
