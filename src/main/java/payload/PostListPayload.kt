package payload

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.PostReplyResult
import com.norveza.platform.community.quark.post.post.data.model.PostListModel

/**
 * What a post detail page loads in one go: the post, its first page of replies and the
 * recommended posts under it (either of the last two may be missing).
 */
data class PostListPayload(
    val postInfo: PostInfo?,
    val replyResult: PostReplyResult?,
    val listModel: PostListModel?,
)
