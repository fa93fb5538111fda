/*
 * Holds a row that keeps whatever its layout shows. Both bind methods ignore the wrapper, position
 * and payloads, so binding never changes the view.
 */
package app.comment.ui

import android.view.View
import dalmelia.CommentDataWrapper

class EmptyCommentViewHolder(itemView: View, listener: BaseCommentViewHolder.CommentActionListener) :
    BaseCommentViewHolder(itemView, listener) {

    override fun bindComment(commentDataWrapper: CommentDataWrapper, position: Int) {
    }

    override fun bindPayloads(
        commentDataWrapper: CommentDataWrapper,
        position: Int,
        payloads: List<Any?>,
    ) {
    }
}
