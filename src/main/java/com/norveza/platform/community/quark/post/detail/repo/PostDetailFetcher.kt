/*
 * Fetches one post's detail, replies and recommended posts synchronously, on a worker thread.
 * loadPostDetail sends the detail request, the first reply page and, when enabled, the first
 * recommend page as one batch. It keeps the post type from that detail response, and loadReplies
 * sends it back on later reply requests. Before a successful detail load, that type is null and
 * goes out as an empty string. The recommend flag and query are read when a request is built, so
 * set them before calling the load methods.
 */
package com.norveza.platform.community.quark.post.detail.repo

import androidx.annotation.WorkerThread
import com.norveza.platform.community.quark.post.bean.PostReplyResult
import com.norveza.platform.community.quark.post.detail.repo.PostRequests.postDetailRequest
import com.norveza.platform.community.quark.post.detail.repo.PostRequests.postDetailType
import com.norveza.platform.community.quark.post.detail.repo.PostRequests.recommendRequest
import com.norveza.platform.community.quark.post.detail.repo.PostRequests.recommendType
import com.norveza.platform.community.quark.post.detail.repo.PostRequests.replyRequest
import com.norveza.platform.community.quark.post.detail.repo.PostRequests.replyType
import com.norveza.platform.community.quark.post.post.data.model.PostListModel
import com.norveza.platform.operation.core.Request
import com.norveza.platform.operation.core.StateResult
import app.operation.FlowResult
import payload.PostListPayload
import operation2.OperationRegistry

/**
 * 同步请求
 */
open class PostDetailFetcher(private val postId: String) {

    private var postType: String? = null
    private var recommendEnabled = false
    private var query: String? = null

    val isRecommendEnabled: Boolean
        get() = recommendEnabled

    /**
     * 拉取 帖子详情 和 回复第一页
     */
    @WorkerThread
    fun loadPostDetail(highlightMid: String?, sortMode: Int): StateResult<PostListPayload> {
        // Request order is detail, replies, then the optional recommend request; results are read
        // back by operation key, not by position.
        val requests: MutableList<Request<*>> = ArrayList()
        requests.add(postDetailRequest(postId))
        // This is the first page, with no cursor, so replyRequest attaches highlightMid when
        // sortMode is 0.
        requests.add(replyRequest(postId, null, sortMode, highlightMid, null))
        if (recommendEnabled) {
            requests.add(recommendRequest(postId, query, 1))
        }
        // A null batch result leaves postResult null, which the next check reports as DELETE.
        val result = OperationRegistry.createBatchWorkFlow(requests).load() as FlowResult?
        val postResult = result?.getResult(postDetailType)
        // A missing or empty postId counts as failure: the detail step's own state is returned, or
        // DELETE when there is no step result, with no payload.
        if (postResult?.result?.postId.isNullOrEmpty()) {
            return StateResult(postResult?.state ?: StateResult.State.DELETE, null, postResult?.causeBy)
        }
        // Stored only on success, so a failed load keeps the previous type for loadReplies.
        postType = postResult!!.result!!.type
        // The recommend value is read even when no recommend request was added to the batch.
        val replyResult = result!!.getValue(replyType)
        val listModel = result.getValue(recommendType)
        return StateResult(
            postResult.state,
            PostListPayload(postResult.result, replyResult, listModel),
            postResult.causeBy
        )
    }

    /**
     * 拉取回复
     */
    @WorkerThread
    fun loadReplies(sortMode: Int, comment: String?): PostReplyResult? {
        // comment is passed as the itemIndex cursor, so follow-up pages never carry the highlight
        // mid.
        val request = replyRequest(postId, postType, sortMode, null, comment)
        return OperationRegistry.createWorkFlow(request).load() as PostReplyResult?
    }

    /**
     * 拉取帖子列表
     */
    @WorkerThread
    fun loadRecommendPosts(page: Int): PostListModel? {
        val request: Request<PostListModel> = recommendRequest(postId, query, page)
        return OperationRegistry.createWorkFlow(request).load()
    }

    fun setRecommendEnabled(recommendEnabled: Boolean) {
        this.recommendEnabled = recommendEnabled
    }

    fun setQuery(query: String?) {
        this.query = query
    }
}
