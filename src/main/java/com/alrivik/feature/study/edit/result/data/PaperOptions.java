package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.Nullable;

/**
 * The options chosen for a page: a primary and a secondary choice. Either may be null when not
 * chosen. The values are fixed once built; a change is a new PaperOptions.
 */
public class PaperOptions {

    @Nullable
    private final String primary;
    @Nullable
    private final String secondary;

    public PaperOptions(@Nullable String primary, @Nullable String secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Nullable
    public String getPrimary() {
        return primary;
    }

    @Nullable
    public String getSecondary() {
        return secondary;
    }
}
