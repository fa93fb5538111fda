package com.alrivik.feature.study.edit.task.main;

import androidx.annotation.Nullable;

/**
 * Opens the camera to add more pictures to an existing document: it names the image the new
 * pictures follow and the page number to count on from, plus the title the camera page shows.
 */
public class ConfigViewAction {
    /** Cache key of the image the new pictures follow; its image seeds the thumbnail. */
    @Nullable
    public final String cacheKey;
    /** Number of pages already taken; the camera counts on from it. */
    public final int pageNumber;
    @Nullable
    public String title;
    @Nullable
    public String subtitle;

    public ConfigViewAction(@Nullable String cacheKey, int pageNumber) {
        this.cacheKey = cacheKey;
        this.pageNumber = pageNumber;
    }
}
