/*
 * Holds one section of the mentioned books: its rows, whether more pages exist, and the index to
 * send as nextIndex for the next page.
 */
package com.norveza.platform.community.quark.post.nordelia.data;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ZenroTecRank {

    /**
     * 下一页索引（用作下次请求的nextIndex参数）
     */
    private String nextItemIndex;

    /**
     * 是否更多（true 表示可以加载下一页）
     */
    private boolean hasMore;

    /**
     * May be null or empty. ZenroTecPaginateResult checks both before it adds rows.
     */
    private List<ZenroTec> list;

    public List<ZenroTec> getList() {
        return list;
    }

    public String getNextItemIndex() {
        return nextItemIndex;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setList(List<ZenroTec> list) {
        this.list = list;
    }

    public void setNextItemIndex(String nextItemIndex) {
        this.nextItemIndex = nextItemIndex;
    }
}
