package com.veltatix.base.utils;

import android.content.Context;

/** b() is the application context, as {@link AppUtils#getApp()}. */
public final class m_2 {
    private m_2() {
    }

    public static Context b() {
        return AppUtils.getApp();
    }
}
