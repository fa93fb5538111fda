/*
 * Holds one reply list's state: the replies loaded so far, whether the first load has happened,
 * whether the status view shows, whether more pages may exist, whether the empty state has been
 * reported, and the last load result. reset clears the replies and initialized and recomputes
 * hasMore, but leaves showStatus, exposed and lastResult as they were.
 */
package com.norveza.platform.community.quark.post.detail;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *  @Description: 评论回复列表数据状态存储实体类
 */
public final class ReplyListState {
    @NotNull
    private final List<ReplyInfo> replies = new ArrayList<>();
    private boolean initialized;
    /**
     * Starts true, so the status view shows until a caller turns it off.
     */
    private boolean showStatus = true;
    /**
     * Starts true, so an untouched state still allows a first load.
     */
    private boolean hasMore = true;
    /** 空布局是否曝光 */
    private boolean exposed;
    @Nullable
    private Boolean lastResult;

    public final void addReplies(@Nullable List<? extends ReplyInfo> list) {
        // A null list adds nothing; entries are appended in order, and duplicates are not filtered
        // out.
        this.replies.addAll(list == null ? CollectionsKt.emptyList() : list);
    }

    public final void reset(@Nullable PostInfo postInfo) {
        this.replies.clear();
        this.initialized = false;
        // A null post or a nonzero reply count gives true; a count of 0 gives false, so nothing is
        // loaded for a post with no replies.
        this.hasMore = postInfo == null || postInfo.getReplyNum() != 0;
    }

    public final boolean isExposed() {
        return this.exposed;
    }

    public final boolean hasMore() {
        return this.hasMore;
    }

    @NotNull
    public final List<ReplyInfo> getReplies() {
        // This returns the live list, so changes made by callers change this state.
        return this.replies;
    }

    @Nullable
    public final Boolean getLastResult() {
        return this.lastResult;
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    public final boolean isShowStatus() {
        return this.showStatus;
    }

    /** The same flags under the getter names that give Kotlin callers the initialized, showStatus and hasMore properties. */
    public final boolean getInitialized() {
        return this.initialized;
    }

    public final boolean getShowStatus() {
        return this.showStatus;
    }

    public final boolean getHasMore() {
        return this.hasMore;
    }

    public final void setLastResult(@Nullable Boolean z) {
        this.lastResult = z;
    }

    /**
     * Because reset does not clear this flag, the empty state is reported once per state object,
     * not once per reload.
     */
    public final void setExposed(boolean z) {
        this.exposed = z;
    }

    public final void setHasMore(boolean z) {
        this.hasMore = z;
    }

    public final void setInitialized(boolean z) {
        this.initialized = z;
    }

    public final void setShowStatus(boolean z) {
        this.showStatus = z;
    }
}
