/*
 * Builds one RecyclerView adapter from three sections chained in a ConcatAdapter: main post,
 * replies, then a footer of recommended posts. Each operation is forwarded to the section it
 * concerns. Reply positions become positions in the combined list by adding the main post
 * section's item count. registerListeners and unregisterListeners add and remove the reply and
 * footer sections in ServiceLocator.
 */
package com.norveza.platform.community.quark.post.detail

import android.content.Context
import androidx.recyclerview.widget.ConcatAdapter
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.ReplyInfo
import com.norveza.platform.community.quark.topic.data.ActivityInfo
import locator.ServiceLocator
import stateview.StateView

class PostDetailAdapter2(context: Context) {
    private final val postAdapter: MainPostAdapter
    private final val replyAdapter: ReplyListAdapter
    private final val footerAdapter: PostListAdapter
    /**
     * The adapter to attach to the RecyclerView; the order of its sections fixes the on-screen
     * order of the rows.
     */
    final val concatAdapter: ConcatAdapter
    /**
     * Read once at construction from the reply section's current tab; later tab changes do not
     * update it.
     */
    final val replyStartPosition: Int


    final val isMainPostVisible: Boolean
        get() = postAdapter.shouldShowImageGallery()

    fun mainPostCount(): Int = postAdapter.findUserHeaderIndex()

    fun postCount(): Int = postAdapter.findBookIndex()

    fun headerItemCount(): Int = postAdapter.itemCount

    fun getHighlightPost(): PostInfo? = replyAdapter.postInfo

    fun footerCount(): Int = footerAdapter.itemCount

    fun replyCount(): Int = replyAdapter.itemCount


    init {
        this.postAdapter = MainPostAdapter(context)
        this.replyAdapter = ReplyListAdapter()
        this.footerAdapter = PostListAdapter()
        this.concatAdapter = ConcatAdapter(this.postAdapter, this.replyAdapter, this.footerAdapter)
        this.replyStartPosition = this.replyAdapter.currentTab
    }

    /**
     * Leaves out footer items, counting only the post and reply sections.
     */
    val totalItemCount: Int
        get() = postAdapter.itemCount + replyAdapter.itemCount

    val mainItemCount: Int
        get() = postAdapter.itemCount

    fun registerListeners() {
        ServiceLocator.register(replyAdapter)
        ServiceLocator.register(footerAdapter)
    }

    fun unregisterListeners() {
        ServiceLocator.unregister(replyAdapter)
        ServiceLocator.unregister(footerAdapter)
    }

    fun findReplyPosition(mid: String): Int {
        val replyPosition = replyAdapter.findReplyPosition(mid)
        // Example: with 4 main post items and the reply at index 2 of the reply section, the
        // result is 6. A negative reply index gives -1.
        return if (replyPosition >= 0) postAdapter.itemCount + replyPosition else -1
    }

    fun refreshHeader() {
        postAdapter.rebuildItems()
        // After the main post rows are rebuilt, row 0 of the reply section is redrawn as well.
        replyAdapter.notifyItemChanged(0)
    }

    fun setReplyList(replyList: List<ReplyInfo>?, hasMore: Boolean) {
        replyAdapter.onRepliesLoaded(replyList, hasMore)
        // The footer header is hidden while more replies remain to load.
        footerAdapter.setHeaderHidden(hasMore)
    }

    fun addReply(parentReply: ReplyInfo?, newReply: ReplyInfo) {
        replyAdapter.insertReply(parentReply, newReply)
    }

    fun setPostData(
        post: PostInfo?,
        replyList: List<ReplyInfo>?,
        hasMore: Boolean,
        postRecommendList: List<PostInfo>?,
        dataLoaded: Boolean
    ) {
        // The same post goes to all three sections, and the footer header follows hasMore as in
        // setReplyList.
        postAdapter.setPostInfo(post)
        replyAdapter.setPostData(post, replyList, hasMore, dataLoaded)
        footerAdapter.setParentPost(post)
        footerAdapter.setHeaderHidden(hasMore)
        footerAdapter.setPosts(postRecommendList)
    }

    fun clearReplyList() {
        replyAdapter.clearLoading()
    }

    fun removeReply(parentReply: ReplyInfo?, deleteReply: ReplyInfo) {
        replyAdapter.removeReply(parentReply, deleteReply)
    }

    fun setRecommendList(postRecommendList: List<PostInfo>?) {
        footerAdapter.appendPosts(postRecommendList)
    }


    fun refreshPostPayload() {
        // Rebinds every main post row, passing the shared lock object as the change payload.
        postAdapter.notifyItemRangeChanged(0, postAdapter.itemCount, SharedLock.getLock())
    }

    fun setReplySort(callback: PostDetailCallback?) {
        replyAdapter.tabListener = callback
    }

    fun setLoadingState(loading: Boolean) {
        // While loading, folding is enabled in the reply section and the footer header is
        // disabled; both flip when loading ends.
        replyAdapter.foldEnabled = loading
        footerAdapter.setHeaderEnabled(!loading)
    }

    fun updatePost(post: PostInfo?) {
        // Activity tips are set before the post itself; a null post clears them.
        val activityInfo: ActivityInfo? = if (post != null) post.getActivityTips() else null
        postAdapter.setActivityTips(activityInfo)
        postAdapter.setPostInfo(post)
    }

    fun setPostSelected(selected: Boolean) {
        postAdapter.setShowCircle(selected)
    }

    fun setPostExpanded(expaned: Boolean) {
        postAdapter.setShowTopic(expaned)
    }

    fun highlightReply(highlightPosition: Int) {
        replyAdapter.currentTab = highlightPosition
    }

    fun setReplyCallback(callback: StateView?) {
        replyAdapter.stateCallback = callback
    }
}
