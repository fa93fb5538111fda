package com.bravadex.android.templates.components;

import android.content.Context;
import android.util.TypedValue;

/** Converts dp to pixels for the templates. */
public final class UnitConverter {

    private UnitConverter() {
    }

    /** {@code dp} in pixels. */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
