package com.norveza.platform.widgets.category;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/** Lays out the category list and the content inside a CategoryContentContainer. */
public interface LayoutParamsSetter {

    void setupLayoutParams(@NonNull RelativeLayout.LayoutParams categoryListLayout,
                           @NonNull RelativeLayout.LayoutParams contentLayout);

    /** Same as setupLayoutParams, for setters built on top of another one. */
    default void apply(@NonNull RelativeLayout.LayoutParams categoryListLayout,
                       @NonNull RelativeLayout.LayoutParams contentLayout) {
        setupLayoutParams(categoryListLayout, contentLayout);
    }
}
