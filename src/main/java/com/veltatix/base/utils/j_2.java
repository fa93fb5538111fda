package com.veltatix.base.utils;

/** Size conversion of the editor views: a(dp) is the size in px, as {@link DensityUtils#dp2px}. */
public final class j_2 {
    private j_2() {
    }

    public static int a(float dp) {
        return DensityUtils.dp2px(dp);
    }
}
