/*
 * Holds one page of a list response: the items with a generic element type, plus limit, total, a
 * hasMore flag and a next-item index kept as a String. The getters and setters store and return
 * values unchanged, without checks. @Keep stops code shrinking from removing or renaming the class
 * and its members.
 */
package com.norveza.platform.community.quark.circle.manager.topic.data.model;

import androidx.annotation.Keep;

@Keep
public class ManageModel<T> {

    private java.util.List<T> list;

    private int limit;

    private int total;

    private boolean hasMore;

    private String nextItemIndex;

    public int getLimit() {
        return limit;
    }

    public java.util.List<T> getList() {
        return list;
    }

    public String getNextItemIndex() {
        return nextItemIndex;
    }

    public int getTotal() {
        return total;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setList(java.util.List<T> list) {
        this.list = list;
    }

    public void setNextItemIndex(String nextItemIndex) {
        this.nextItemIndex = nextItemIndex;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
