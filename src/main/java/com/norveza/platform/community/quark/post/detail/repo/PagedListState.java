/*
 * Holds the bookkeeping for one paged list: whether more pages exist, whether loading is enabled,
 * the last outcome, the paging cursor, the page number and the current items. It only stores
 * values; callers read and write each one through its getter and setter.
 */
package com.norveza.platform.community.quark.post.detail.repo;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class PagedListState<T> {


    /**
     * Both flags start true. success is a nullable Boolean, so besides true and false it has an
     * unset state, null.
     */
    private boolean hasMore = true;
    private boolean enabled = true;

    @Nullable
    private java.lang.Boolean success;
    @Nullable
    private String cursor;
    private int page;

    @Nullable
    private List<? extends T> items;

    public final boolean isHasMore() {
        return hasMore;
    }

    @Nullable
    public final List<T> getItems() {
        // Hands back the stored list itself, cast to List<T>, with no copy; null until setItems is
        // called.
        return (List<T>) this.items;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    @Nullable
    public final Boolean getSuccess() {
        return this.success;
    }

    @Nullable
    public final String getCursor() {
        return this.cursor;
    }

    public final int getPage() {
        return this.page;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final void setItems(@Nullable List<? extends T> list) {
        this.items = list;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setSuccess(@Nullable java.lang.Boolean success) {
        this.success = success;
    }

    public final void setCursor(@Nullable String cursor) {
        this.cursor = cursor;
    }

    public final void setPage(int page) {
        this.page = page;
    }
    
}
