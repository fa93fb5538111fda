package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/** A text with an icon at its left. */
public class LeftIconTextView extends TextView {

    public LeftIconTextView(Context context) {
        super(context);
    }

    public LeftIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconDrawable(Drawable icon) {
        if (icon != null && icon.getBounds().isEmpty()) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(icon, d[1], d[2], d[3]);
    }

    /**
     * Room around the icon. The right value is the gap between icon and text; the left, top and
     * bottom values move the icon inside its box.
     */
    public void setIconPadding(int left, int top, int right, int bottom) {
        setCompoundDrawablePadding(right);
        Drawable icon = getCompoundDrawablesRelative()[0];
        if (icon != null) {
            int w = icon.getIntrinsicWidth();
            int h = icon.getIntrinsicHeight();
            icon.setBounds(left, top - bottom, left + w, top - bottom + h);
            Drawable[] d = getCompoundDrawablesRelative();
            setCompoundDrawablesRelative(icon, d[1], d[2], d[3]);
        }
    }
}
