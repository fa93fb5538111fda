package com.norveza.platform.community.quark.post.bean;

import androidx.annotation.Keep;

import com.norveza.platform.community.quark.post.skeleton.ReplyLoader;

import java.util.List;

@Keep
public class CommentReplyResult implements ReplyLoader.ReplyPageData {

    private ReplyInfo header;

    private List<ReplyInfo> list;

    private String nextItemIndex;

    private boolean hasMore;

    public ReplyInfo getHeader() {
        return header;
    }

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
        return null;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setHeader(ReplyInfo header) {
        this.header = header;
    }

    public void setList(List<ReplyInfo> list) {
        this.list = list;
    }

    public void setNextItemIndex(String nextItemIndex) {
        this.nextItemIndex = nextItemIndex;
    }
}
