/*
 * Holds one page of posts together with a hasMore flag and a nextItemIndex string, all plain
 * fields filled through setters; getList returns null until a list is set.
 */
package com.norveza.platform.community.quark.circle.detail.repository;

import androidx.annotation.Keep;

import com.norveza.platform.community.quark.post.bean.PostInfo;

import java.util.List;

@Keep
public class PostListNetResult {

    private boolean hasMore;

    private String nextItemIndex;

    private List<PostInfo> list;

    /**
     * hasMore defaults to false, so a result whose flag is never set reads as having no more
     * items.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public List<PostInfo> getList() {
        return list;
    }

    public String getNextItemIndex() {
        return nextItemIndex;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setList(List<PostInfo> list) {
        this.list = list;
    }

    public void setNextItemIndex(String nextItemIndex) {
        this.nextItemIndex = nextItemIndex;
    }
}
