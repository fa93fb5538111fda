/*
 * Result of loading one page of remote emoji, created only through the empty, error and success
 * factories, with total and hasMore chained on afterwards. items is null for empty and error
 * results.
 */
package com.norveza.platform.widgets.emoji.tab;

import java.util.List;

public class EmojiPageInfo {

    public enum State {
        SUCCESS,
        ERROR,
        EMPTY
    }

    private List<EmojiRemoteInfo> items;
    private int total;
    private State state;
    private boolean hasMore;

    private EmojiPageInfo(State result, List<EmojiRemoteInfo> items) {
        this.state = result;
        this.items = items;
    }

    public static EmojiPageInfo empty() {
        return new EmojiPageInfo(State.EMPTY, null);
    }
    public static EmojiPageInfo error() {
        return new EmojiPageInfo(State.ERROR, null);
    }
    public static EmojiPageInfo success(List<EmojiRemoteInfo> items) {
        return new EmojiPageInfo(State.SUCCESS, items);
    }

    public List<EmojiRemoteInfo> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public State getState() {
        return state;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Mutates and returns this, so success(list).withHasMore(true).withTotal(40) fills a single
     * instance.
     */
    public EmojiPageInfo withHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        return this;
    }

    public void setItems(List<EmojiRemoteInfo> items) {
        this.items = items;
    }

    public EmojiPageInfo withTotal(int total) {
        this.total = total;
        return this;
    }
}
