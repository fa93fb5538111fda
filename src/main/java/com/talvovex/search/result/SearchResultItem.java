/*
 * Holds one search-result category: a nullable key, title and subtitle set at construction, plus a
 * non-null XChannelListResponse created fresh for each item. The title layer uses the title as the
 * tab text and reports the key in its selection statistics.
 */
package com.talvovex.search.result;

import com.talvovex.xchannel.XChannelListResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final  class SearchResultItem {
    @Nullable
    private String key;
    @Nullable
    private String title;
    @Nullable
    private String subtitle;

    @NotNull
    private final XChannelListResponse response;

    public SearchResultItem(@Nullable String key, @Nullable String title, @Nullable String subtitle) {
        this.key = key;
        this.title = title;
        this.subtitle = subtitle;
        this.response = new XChannelListResponse();
    }

    @NotNull
    public final XChannelListResponse getResponse() {
        return response;
    }

    @Nullable
    public final String getSubtitle() {
        return subtitle;
    }

    @Nullable
    public final String getKey() {
        return key;
    }

    @Nullable
    public final String getTitle() {
        return title;
    }
}
