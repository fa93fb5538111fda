package com.norveza.platform.community.quark.post.detail.repo

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.ReplyInfo

/**
 * Told by PostDetailRepository after it has applied each async result: the whole detail load, a
 * further reply page, or a further recommended-post page. Lists are the repository's current ones.
 */
interface PostDetailRepoListener {

    /**
     * A full load. postInfo is null when the load failed; the first flag is whether more replies
     * can be loaded, the second whether more recommended posts can.
     */
    fun onStateResult(
        postInfo: PostInfo?,
        replies: List<ReplyInfo>?,
        isHasMore: Boolean,
        posts: List<PostInfo>?,
        isSilentRefresh: Boolean
    )

    fun onReplyResult(replies: List<ReplyInfo>?, isHasMore: Boolean)

    fun onListResult(posts: List<PostInfo>?, isHasMore: Boolean)
}
