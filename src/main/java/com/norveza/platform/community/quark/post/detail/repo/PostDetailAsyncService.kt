/*
 * Runs the post detail screen's three network loads, full detail, more replies and more
 * recommended posts, each as a NetRequestTemple with its own tracer, and passes results to a
 * weakly held PostDetailCallback. A sequence number bumped by each full load lets any request
 * started earlier be abandoned once a newer full load begins. While the service is marked active,
 * full-load results are held back, and setActive(false) flushes the last such request.
 */
package com.norveza.platform.community.quark.post.detail.repo

import androidx.annotation.MainThread
import com.norveza.platform.community.quark.post.bean.PostReplyResult
import com.norveza.platform.community.quark.post.post.data.model.PostListModel
import com.norveza.platform.framework.tracer.NetRequestTemple
import com.norveza.platform.framework.tracer.TraceBuilder
import com.norveza.platform.framework.tracer.TraceConfig
import com.norveza.platform.operation.core.StateResult
import app.config3.ConfigReader
import payload.PostListPayload
import java.lang.ref.WeakReference

class PostDetailAsyncService(
    postId: String,
    from: String?,
    listener: PostDetailCallback
) : PostDetailFetcher(postId) {

    /**
     * The listener is held weakly so this service doesn't keep it alive; once it is collected, the
     * callback providers return null.
     */
    private val listenerRef = WeakReference(listener)
    private val allTracer: TraceConfig
    private val commentTracer: TraceConfig
    private val recommendTracer: TraceConfig

    private var active: Boolean = false
    private var currentRequest: NetRequestTemple<StateResult<PostListPayload>>? = null
    /**
     * Only requestAllData increments this; the other requests capture it and compare against it.
     */
    private var requestSeq = 0

    val isActive: Boolean
        get() = active

    init {
        // The sample rate comes from config, falling back to 0.1, and all three tracers share the
        // builder's postId and from params.
        val rate = ConfigReader.getDouble("postDetailTracerSampleRate", 0.1)
        val builder = TraceBuilder(TRACER_NAME, rate)
        builder.setBaseUrl(BASE_URL)
        builder.putParam("postId", postId)
        builder.putParam("from", from ?: "")
        allTracer = builder.build("all")
        commentTracer = builder.build("comment")
        recommendTracer = builder.build("recommend")
    }

    @MainThread
    fun requestAllData(anchorMid: String?, sortType: Int, refresh: Boolean) {
        val seq = ++requestSeq
        val request = NetRequestTemple<StateResult<PostListPayload>>()
        val tracer = allTracer.createTracer()
        tracer.addParam("refresh", refresh.toString())
        request.withTracer(tracer)

        request.withAction {
            val result = loadPostDetail(anchorMid, sortType)
            // The flag paired with the result is true only when the state is UPDATE.
            result to (result.state == StateResult.State.UPDATE)
        }

        // A newer full load makes this result obsolete
        request.abandonIf { seq != requestSeq }
        request.deferIf { isActive }
        request.withCallbackProvider { listenerRef.get()?.let { it::onStateResult } }
        request.start()
        // Only the latest full load is kept, so setActive(false) can flush just that request.
        currentRequest = request
    }

    @MainThread
    fun requestMoreComment(sortType: Int, nextItem: String?) {
        val seq = requestSeq
        val request = NetRequestTemple<PostReplyResult>()
        request.withTracer(commentTracer.createTracer())
        request.withAction {
            val result = loadReplies(sortType, nextItem)
            result to (result != null)
        }
        request.abandonIf { seq != requestSeq }
        request.withCallbackProvider { listenerRef.get()?.let { it::onReplyResult } }
        request.start()
    }

    @MainThread
    fun requestMoreRecoPost(pageIndex: Int) {
        val seq = requestSeq
        val request = NetRequestTemple<PostListModel>()
        request.withTracer(recommendTracer.createTracer())
        request.withAction {
            val result = loadRecommendPosts(pageIndex)
            result to (result != null)
        }
        // Neither this nor requestMoreComment sets deferIf, so their results are not held back
        // while active.
        request.abandonIf { seq != requestSeq }
        request.withCallbackProvider { listenerRef.get()?.let { it::onListResult } }
        request.start()
    }

    fun setActive(active: Boolean) {
        this.active = active
        if (!active) {
            // Deliver a result that was held back while active
            currentRequest?.flushPendingResult()
            currentRequest = null
        }
    }

    companion object {
        private const val BASE_URL = "http://stats.example/post_detail"
        private const val TRACER_NAME = "post_detail_tracer"
    }
}
