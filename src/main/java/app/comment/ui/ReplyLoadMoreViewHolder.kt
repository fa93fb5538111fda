/*
 * Delegates the reply list's load-more row to CommentReplyLoadMoreView. That view gets the
 * listener once at construction and is rebound on full binds and on reply loading-state payloads.
 */
package app.comment.ui

import android.os.Bundle
import android.view.View
import app.comment.ui.CommentViewHolder.CommentActionListener
import com.talvovex.home.comment.view.CommentReplyLoadMoreView
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import dalmelia.CommentDataWrapper

/**
 * 回复列表末尾的“展开更多”
 */
class ReplyLoadMoreViewHolder(
    itemView: View,
    callback: CommentActionListener
) : CommentViewHolder(itemView, callback) {

    private val loadMoreView: CommentReplyLoadMoreView = itemView.findViewById(R.id.load_more_view)

    init {
        loadMoreView.setCallback(callback)
    }

    override fun bindComment(commentDataWrapper: CommentDataWrapper, position: Int) {
        loadMoreView.bind(commentDataWrapper, position)
    }

    override fun bindPayloads(commentDataWrapper: CommentDataWrapper, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) return

        // Bundles are merged in order, with a later key overwriting an earlier one, and payloads
        // of other types are skipped.
        val mergedBundle = Bundle()
        payloads.forEach { payload ->
            if (payload is Bundle) {
                mergedBundle.putAll(payload)
            }
        }

        // The string must match a LoadingState constant name exactly, since valueOf throws
        // otherwise. The state is written into the wrapper before the rebind so the view reads the
        // new value.
        mergedBundle.getString("replyLoadingState")?.takeIf { it.isNotBlank() }?.let { state ->
            commentDataWrapper.setReplyLoadingState(CommentViewModel.LoadingState.valueOf(state))
            loadMoreView.bind(commentDataWrapper, position)
        }
    }
}
