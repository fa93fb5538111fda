package model

import com.bririlin.kmp_ai_studio.http.data.Comment
import com.bririlin.kmp_ai_studio.http.data.ReplyData

/**
 * One node of a work's comment list: a top-level comment or a reply to one. [id] is the node's own
 * id (the comment id, or the reply id); [commentId] is the comment a node belongs to (its own id
 * for a comment, the parent's for a reply). Nodes are immutable: a like makes a new node.
 */
sealed class CommentData {
    abstract val id: String?
    abstract val commentId: String?
    abstract val replyId: String?
    abstract val uid: String?
    /** 1: visible to everyone; 0: visible to its author only; else hidden. */
    abstract val status: Int?
    /** "1" when the current user liked the node, "0" when not. */
    abstract val likeStatus: String?
    abstract val likeCount: Long?
    abstract val content: String?
    abstract val isReply: Boolean

    /** The name of the node's author. */
    val userName: String?
        get() = when (this) {
            is CommentNodeFromComment -> comment.authorName
            is CommentNodeFromReply -> reply.authorName
        }

    /** The same node with the like count and status changed. */
    abstract fun withLikeState(likeCount: Long, likeStatus: String): CommentData

    /** A copy of this node. */
    abstract fun copyNode(): CommentData

    data class CommentNodeFromComment(val comment: Comment) : CommentData() {
        override val id: String? get() = comment.commentId
        override val commentId: String? get() = comment.commentId
        override val replyId: String? get() = null
        override val uid: String? get() = comment.uid
        override val status: Int? get() = comment.status
        override val likeStatus: String? get() = comment.likeStatus
        override val likeCount: Long? get() = comment.likeCount
        override val content: String? get() = comment.content
        override val isReply: Boolean get() = false

        override fun withLikeState(likeCount: Long, likeStatus: String): CommentData =
            CommentNodeFromComment(comment.copy(likeCount = likeCount, likeStatus = likeStatus))

        override fun copyNode(): CommentData = CommentNodeFromComment(comment.copy())
    }

    data class CommentNodeFromReply(val reply: ReplyData) : CommentData() {
        override val id: String? get() = reply.replyId
        override val commentId: String? get() = reply.commentId
        override val replyId: String? get() = reply.replyId
        override val uid: String? get() = reply.uid
        override val status: Int? get() = reply.status
        override val likeStatus: String? get() = reply.likeStatus
        override val likeCount: Long? get() = reply.likeCount
        override val content: String? get() = reply.content
        override val isReply: Boolean get() = true

        override fun withLikeState(likeCount: Long, likeStatus: String): CommentData =
            CommentNodeFromReply(reply.copy(likeCount = likeCount, likeStatus = likeStatus))

        override fun copyNode(): CommentData = CommentNodeFromReply(reply.copy())
    }
}
