/*
 * Shows or hides the load-more view from the wrapper's loading state on each full bind.
 */
package app.comment.ui

import android.view.View
import androidx.core.view.isVisible
import com.talvovex.home.comment.view.CommentLoadMoreView
import com.bririlin.browser.R
import dalmelia.CommentDataWrapper

/**
 * 主评论列表末尾的“重试/展开更多”
 */
class LoadMoreViewHolder(itemView: View) : CommentViewHolder(itemView) {
    private val loadMoreView: CommentLoadMoreView = itemView.findViewById(R.id.load_more_view)

    override fun bindComment(commentDataWrapper: CommentDataWrapper, position: Int) {
        val loadingState = commentDataWrapper.getLoadingState()
        // A null loading state hides the view; otherwise the view is shown and given that state.
        if (loadingState == null) {
            loadMoreView.isVisible = false
        } else {
            loadMoreView.isVisible = true
            loadMoreView.setLoadingState(loadingState)
        }
    }

    /**
     * Payloads are ignored, so a new state appears only through bindComment.
     */
    override fun bindPayloads(commentDataWrapper: CommentDataWrapper, position: Int, payloads: List<Any>) {
        // do nothing
    }
}
