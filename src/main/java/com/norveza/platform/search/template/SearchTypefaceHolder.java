/*
 * Holds one process-wide Typeface for search templates; it stays null until setTypeface is called.
 */
package com.norveza.platform.search.template;

import android.graphics.Typeface;

/**
 * 搜索模板使用的字体
 */
public class SearchTypefaceHolder {

    private static Typeface typeface;

    public static Typeface getTypeface() {
        return typeface;
    }

    public static void setTypeface(Typeface typeface) {
        SearchTypefaceHolder.typeface = typeface;
    }
}
