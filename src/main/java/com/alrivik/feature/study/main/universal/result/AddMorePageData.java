package com.alrivik.feature.study.main.universal.result;

import android.graphics.RectF;

/**
 * One selected code result the window shows as a toast: its title, its text and where it sits on
 * the preview. The rect is in fractions of the real preview size, 0 to 1 on both axes.
 */
public final class AddMorePageData {
    public final String title;
    public final String text;
    public final RectF rect;

    public AddMorePageData(String title, String text, RectF rect) {
        this.title = title;
        this.text = text;
        this.rect = rect;
    }
}
