package com.alrivik.ui.widget;

import android.graphics.drawable.GradientDrawable;

/** A filled dot (a small circle) in the color given with {@code setColor}. */
public class AccountExitAction extends GradientDrawable {

    public AccountExitAction() {
        setShape(OVAL);
    }
}
