/*
 * Defines the three operation keys for post detail, replies and recommended posts, and builds a
 * network-only request for each, with pages of 10. The same key objects build the requests and
 * later read results from a batch, as PostDetailFetcher does.
 */
package com.norveza.platform.community.quark.post.detail.repo

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.PostReplyResult
import com.norveza.platform.community.quark.post.post.data.model.PostListModel
import com.norveza.platform.operation.core.Request
import app.operation.Action2
import org.json.JSONObject

/**
 * 构造请求对象
 */
object PostRequests {
    /**
     * Each key is a single shared instance of an anonymous subclass, named by its action string.
     */
    val postDetailType: Action2<PostInfo> =
        object : Action2<PostInfo>(
            "SearchPostInfo"
        ) {
        }
    val replyType: Action2<PostReplyResult> =
        object : Action2<PostReplyResult>(
            "SearchPostComment"
        ) {
        }
    val recommendType: Action2<PostListModel> =
        object : Action2<PostListModel>(
            "SearchRecommendPost"
        ) {
        }

    fun postDetailRequest(postId: String?): Request<PostInfo> {
        val request = Request(postDetailType, true)
        request.setStrategy(Request.Strategy.NETWORK_ONLY)
        request.putParam("postId", postId)
        return request
    }

    fun replyRequest(
        postId: String,
        type: String? = null,
        sortMode: Int = 0,
        mid: String? = null,
        itemIndex: String? = null
    ): Request<PostReplyResult> {
        val request = Request(replyType, true)
        request.setStrategy(Request.Strategy.NETWORK_ONLY)
        request.putParam("subjectId", postId)
        // A null type is sent as an empty string instead of being left out.
        request.putParam("type", type ?: "")
        request.putParam("itemIndex", itemIndex)
        request.putParam("size", 10)
        request.putParam("style", 2)
        request.putParam("sort", sortMode)
        // mid goes only with a first page in default sort: sortMode 1, or an itemIndex such as
        // "x", sends no mid.
        if (sortMode == 0 && itemIndex.isNullOrEmpty()) {
            request.putParam("mid", mid)
        }
        return request
    }

    fun recommendRequest(postId: String, query: String?, page: Int): Request<PostListModel> {
        val request: Request<PostListModel> = Request<PostListModel>(recommendType, true)
        request.setStrategy(Request.Strategy.NETWORK_ONLY)
        request.putParam("postIds", postId)
        request.putParam("page", page)
        request.putParam("pageSize", 10)
        // JSONObject.quote escapes the query so it stays valid JSON; a null query becomes
        // {"query":""}.
        request.putParam("deliveryParams", "{\"query\":${JSONObject.quote(query ?: "")}}")
        return request
    }
}
