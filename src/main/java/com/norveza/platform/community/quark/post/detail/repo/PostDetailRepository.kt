/*
 * Holds the paging state of a post detail screen and turns async service callbacks into listener
 * updates. The repository passes itself as the callback, so results come back through
 * onStateResult, onReplyResult and onListResult. Each of these applies the data to a
 * PagedListState and then reports the items and has-more flags. Replies keep one state for sort
 * mode 0 and another for every other mode. Which one a call uses depends on sortMode at that
 * moment, so set the sort mode before reloading or paging. A highlight mid marks one reply, or one
 * of its top comments, in the default-sorted list.
 */
package com.norveza.platform.community.quark.post.detail.repo

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.PostReplyResult
import com.norveza.platform.community.quark.post.bean.ReplyInfo
import com.norveza.platform.community.quark.post.post.data.model.PostListModel
import com.norveza.platform.operation.core.StateResult
import payload.PostListPayload

class PostDetailRepository(postId: String, query: String?) : PostDetailCallback {
    private val asyncService = PostDetailAsyncService(postId, query, this)

    var currentPost: PostInfo? = null
        private set

    val postState = PagedListState<PostInfo>()
    private val defaultReplyState = PagedListState<ReplyInfo>()
    private val sortedReplyState = PagedListState<ReplyInfo>()

    private var sortMode = 0
    private var needRecommend = false
    private var highlightMid: String? = null
    private var highlightApplied = false
    private var highlightedReplyMid: String? = null

    private var listener: PostDetailRepoListener? = null

    /**
     * Sort mode 0 picks the default list; any other value picks the sorted list.
     */
    val currentReplyState: PagedListState<ReplyInfo>
        get() = if (sortMode == 0) defaultReplyState else sortedReplyState

    /**
     * Only an UPDATE result with a payload changes stored state. Any other result sends nulls and
     * false to the listener and leaves the lists as they were.
     */
    override fun onStateResult(result: StateResult<PostListPayload>?) {
        if (result != null && result.state === StateResult.State.UPDATE) {
            result.result?.let { payload ->
                currentPost = payload.postInfo
                applyReplyResult(payload.replyResult)
                // With recommendations disabled, postState keeps its earlier contents but is still
                // reported.
                if (asyncService.isRecommendEnabled) {
                    applyPostListResult(payload.listModel)
                }
                val replyState = currentReplyState
                listener?.onStateResult(
                    currentPost,
                    replyState.items,
                    replyState.isHasMore,
                    postState.items,
                    postState.isHasMore
                )
                return
            }
        }
        listener?.onStateResult(null, null, false, null, false)
    }

    override fun onReplyResult(result: PostReplyResult?) {
        applyReplyResult(result)
        val replyState = currentReplyState
        listener?.onReplyResult(replyState.items, replyState.isHasMore)
    }

    override fun onListResult(result: PostListModel?) {
        applyPostListResult(result)
        listener?.onListResult(postState.items, postState.isHasMore)
    }

    private fun applyReplyResult(result: PostReplyResult?) {
        val replyState = currentReplyState
        // A missing result or list disables the current reply state and clears its items.
        if (result == null || result.list == null) {
            replyState.isEnabled = false
            replyState.items = null
            return
        }
        replyState.isEnabled = true
        // success is set only once: on the first result that arrives while the list is empty and
        // success is still unset.
        if (replyState.items.isNullOrEmpty() && replyState.success == null) {
            replyState.success = result.hasMore()
        }
        // Has-more also needs a next cursor: hasMore() true with an empty nextItemIndex gives
        // false.
        replyState.isHasMore = result.hasMore() && !result.nextItemIndex.isNullOrEmpty()
        replyState.cursor = result.nextItemIndex
        // 高亮指定回复，并移除列表中其后的重复项
        if (!highlightMid.isNullOrEmpty() && sortMode == 0) {
            val list = result.list
            var index = -1
            // The search runs until a highlight is applied once and stops at the first match. A
            // match on a top comment records the parent reply's mid.
            if (!highlightMid.isNullOrEmpty() && !highlightApplied) {
                var i = 0
                val size = list.size
                while (i < size) {
                    val item = list[i]
                    if (item.mid == highlightMid) {
                        item.isHighLight = true
                        highlightApplied = true
                        highlightedReplyMid = item.mid
                        index = i
                    } else if (item.topComments?.any { it.mid == highlightMid } == true) {
                        item.topComments?.firstOrNull { it.mid == highlightMid }?.isHighLight = true
                        highlightApplied = true
                        highlightedReplyMid = item.mid
                        index = i
                    }
                    if (!highlightedReplyMid.isNullOrEmpty()) {
                        break
                    }
                    i++
                }
            }
            // Removes one later entry with the highlighted reply's mid. Example: mids [a, b, a]
            // with highlight a mark index 0 and drop index 2, giving [a, b]. If this page has no
            // duplicate, later pages are scanned from index 0, since index stays -1 there.
            if (!highlightedReplyMid.isNullOrEmpty()) {
                var i = index + 1
                val size = list.size
                while (i < size) {
                    if (list[i].mid == highlightedReplyMid) {
                        highlightedReplyMid = null
                        list.removeAt(i)
                        break
                    }
                    i++
                }
            }
        }
        // Items are replaced by this page's list, not appended.
        replyState.items = result.list
    }

    private fun applyPostListResult(result: PostListModel?) {
        val listState = postState
        if (result == null) {
            listState.isEnabled = false
            listState.items = null
            return
        }
        listState.isEnabled = true
        // Same one-time success rule as for replies; items, page and has-more then come from this
        // result.
        if (listState.items.isNullOrEmpty() && listState.success == null) {
            listState.success = result.haveMore()
        }
        listState.items = result.postInfos
        listState.page = result.page
        listState.isHasMore = result.haveMore()
    }

    /**
     * Only the cursor of the chosen mode's list is cleared; its items stay.
     */
    fun clearReplies(sortMode: Int) {
        val state = if (sortMode == 0) defaultReplyState else sortedReplyState
        state.cursor = null
    }

    /**
     * Sets the current reply list's page index; at 0 the cursor is dropped too, so the next reply
     * load starts from the first page. Items are kept.
     */
    fun setReplyPageIndex(index: Int) {
        val state = currentReplyState
        state.page = index
        if (index == 0) {
            state.cursor = null
        }
    }

    fun resetPostPage() {
        postState.page = 0
    }

    fun reload() {
        // Once a post has loaded, reloads stop requesting the highlight.
        if (currentPost != null) {
            highlightMid = null
        }
        // Both reply cursors and the recommend page are reset, so the next page requests start
        // from the beginning.
        defaultReplyState.cursor = null
        sortedReplyState.cursor = null
        postState.page = 0
        asyncService.requestAllData(highlightMid, sortMode, currentPost != null)
    }

    fun loadMoreReplies() {
        // Uses the cursor of the list for the current sort mode.
        asyncService.requestMoreComment(sortMode, currentReplyState.cursor)
    }

    fun loadNextPostPage() {
        // After reload or resetPostPage, page is 0, so this requests page 1.
        asyncService.requestMoreRecoPost(postState.page + 1)
    }

    fun setHighlightMid(mid: String?) {
        highlightMid = mid
    }

    fun setSilentRefresh(active: Boolean) {
        asyncService.setActive(active)
    }

    fun setSortMode(sortMode: Int) {
        this.sortMode = sortMode
    }

    fun setListener(listener: PostDetailRepoListener?) {
        this.listener = listener
    }

    fun setRecommendEnabled(enabled: Boolean) {
        asyncService.setRecommendEnabled(enabled)
        if (!enabled) {
            // When disabled, success becomes the opposite of needRecommend, so call
            // setNeedRecommend first for it to take effect.
            postState.success = !needRecommend
        }
    }

    fun setNeedRecommend(needRecommend: Boolean) {
        this.needRecommend = needRecommend
    }

    fun setSearchQuery(query: String?) {
        asyncService.setQuery(query)
    }
}
