package dalmelia

import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import model.CommentData

/**
 * One row of the comment list: the comment (or reply) it shows, and the footer state that goes with
 * it. [loadingMoreData] is the whole list's load-more state, carried only by the trailing row;
 * the reply state ([getLoadingState]) belongs to a thread's "more replies" footer, with
 * [remainingCount] replies not yet loaded while the thread is folded ([replyExpanded] false).
 */
class CommentDataWrapper(
    val data: CommentData,
    val loadingMoreData: CommentViewModel.LoadingState? = null,
    loadingState: CommentViewModel.LoadingState? = null,
    val remainingCount: Long = 0L,
    val replyExpanded: Boolean = false,
) {
    private var replyLoadingState: CommentViewModel.LoadingState? = loadingState

    /** The state of the thread's reply footer, null on a row that is no reply footer. */
    @get:JvmName("loadingStateValue")
    val loadingState: CommentViewModel.LoadingState?
        get() = replyLoadingState

    /**
     * The row's id for list diffs: the trailing load-more row and a thread's reply footer share
     * their comment's data, so they get ids of their own.
     */
    val id: String
        get() = when {
            loadingMoreData != null -> "load_more"
            replyLoadingState != null -> "${data.id}_reply_footer"
            else -> data.id.toString()
        }

    /** The comment this row shows; the same as [data]. */
    @get:JvmName("commentValue")
    val comment: CommentData
        get() = data

    /** The comment this row shows; the same as [data]. */
    fun getComment(): CommentData = data

    /** The footer state of this row: the list's load-more state on the trailing row, else the reply state. */
    fun getLoadingState(): CommentViewModel.LoadingState? = loadingMoreData ?: replyLoadingState

    /** Stores a new state of the thread's reply footer (from a payload update). */
    fun setReplyLoadingState(state: CommentViewModel.LoadingState?) {
        replyLoadingState = state
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentDataWrapper) return false
        return data == other.data && loadingMoreData == other.loadingMoreData &&
            replyLoadingState == other.replyLoadingState && remainingCount == other.remainingCount &&
            replyExpanded == other.replyExpanded
    }

    override fun hashCode(): Int {
        var result = data.hashCode()
        result = 31 * result + (loadingMoreData?.hashCode() ?: 0)
        result = 31 * result + (replyLoadingState?.hashCode() ?: 0)
        result = 31 * result + remainingCount.hashCode()
        result = 31 * result + replyExpanded.hashCode()
        return result
    }
}
