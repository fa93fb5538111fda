package com.alrivik.ui.resource;

import android.content.res.Resources;

/** Converts density-independent sizes of the resource layer into pixels. */
public final class DimenUtil {

    private DimenUtil() {
    }

    public static float dpToPxFloat(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPxFloat(int dp) {
        return dpToPxFloat((float) dp);
    }
}
