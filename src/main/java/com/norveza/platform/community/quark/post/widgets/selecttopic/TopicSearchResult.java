/*
 * A page of topic search results that also builds the paging request parameters. The first page
 * always starts at itemIndex 1. Each later page uses the nextItemIndex returned with the previous
 * page. FIRST_APPLIER lets pagination code reach the static first-page rule through
 * FirstPageParamsApplier.
 */
package com.norveza.platform.community.quark.post.widgets.selecttopic;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.norveza.controller.network.paginate.AbsPaginateResult;
import com.norveza.platform.community.quark.topic.data.TopicInfo;

import java.util.List;
import java.util.Map;

import paginate.FirstPageParamsApplier;

@Keep
public class TopicSearchResult extends AbsPaginateResult<TopicInfo> {

    public static final FirstPageParamsApplier FIRST_APPLIER = new FirstPageApplier();

    private List<TopicInfo> list;
    private String nextItemIndex;
    private boolean hasMore;

    public static void applyFirstPageParams(Map params, int pageSize) {
        // For pageSize 20 this puts itemIndex "1" and size "20"; both values are strings.
        params.put("itemIndex", "1");
        params.put("size", String.valueOf(pageSize));
    }

    @Override
    public void applyNextPageParams(@NonNull Map<String, String> params, int pageSize) {
        params.put("itemIndex", nextItemIndex);
        params.put("size", String.valueOf(pageSize));
    }

    @Override
    public List<TopicInfo> getItemList() {
        return getList();
    }

    public List<TopicInfo> getList() {
        return list;
    }

    public String getNextItemIndex() {
        return nextItemIndex;
    }

    @Override
    public boolean haveMore() {
        // Reports the hasMore field, read through setHasMore().
        return setHasMore();
    }

    public boolean setHasMore() {
        return hasMore;
    }

    public void setList(List<TopicInfo> list) {
        this.list = list;
    }

    public void setNextItemIndex(String nextItemIndex) {
        this.nextItemIndex = nextItemIndex;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
