package com.norveza.platform.community.quark.post.bean;

import androidx.annotation.Keep;

import com.norveza.platform.community.quark.post.skeleton.ReplyLoader;

import java.util.List;

@Keep
public class PostReplyResult implements ReplyLoader.ReplyPageData {

    private List<ReplyInfo> list;

    private String nextItemIndex;

    private List<PostInfo> recommendPostList;

    private boolean hasMore;

    @Override
    public List<ReplyInfo> getList() {
        return list;
    }

    @Override
    public String getNextItemIndex() {
        return nextItemIndex;
    }

    @Override
    public List<PostInfo> getRecommendPostList() {
        return recommendPostList;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setList(List<ReplyInfo> list) {
        this.list = list;
    }

    public void setNextItemIndex(String nextItemIndex) {
        this.nextItemIndex = nextItemIndex;
    }

    public void setRecommendPostList(List<PostInfo> recommendPostList) {
        this.recommendPostList = recommendPostList;
    }
}
