package com.alrivik.feature.study.edit.view.filter;

import androidx.annotation.Nullable;

/**
 * A filter as the filter list shows it: its code (the page image type it produces) and title.
 */
public class FilterUIConfig {
    private final int code;
    @Nullable
    private final String title;

    public FilterUIConfig(int code, @Nullable String title) {
        this.code = code;
        this.title = title;
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public String getTitle() {
        return title;
    }
}
