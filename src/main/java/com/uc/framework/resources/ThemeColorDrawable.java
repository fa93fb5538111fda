package com.uc.framework.resources;

import android.graphics.drawable.ColorDrawable;

/** A plain color drawable whose color comes from the theme. */
public class ThemeColorDrawable extends ColorDrawable {
    public ThemeColorDrawable(int color) {
        super(color);
    }
}
