package dalmelia

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import commentui.CommentItemView

/**
 * The rows of the AI studio comment list, one CommentItemView each. A change payload (a Bundle of
 * "alreadyLike", "like" and "replyLoadingState") updates a row in place; anything else rebinds it.
 */
class CommentAdapter(
    diffCallback: DiffUtil.ItemCallback<CommentDataWrapper>,
    private val listener: CommentItemView.Listener,
) : ListAdapter<CommentDataWrapper, CommentAdapter.CommentViewHolder>(diffCallback) {

    class CommentViewHolder(val itemView: CommentItemView) : RecyclerView.ViewHolder(itemView)

    /** The title of the work whose comments are listed, read out with each row. */
    private var title: String? = null

    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * Called once a submitted list is applied: the trailing load-more row is bound again, since
     * its text follows the list's loading state.
     */
    fun onSubmitted() {
        if (itemCount > 0) {
            notifyItemChanged(itemCount - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val view = CommentItemView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return CommentViewHolder(view)
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.bind(item, position, listener)
        holder.itemView.contentDescription = if (title.isNullOrEmpty()) item.data.content else "$title: ${item.data.content ?: ""}"
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int, payloads: MutableList<Any>) {
        val bundle = payloads.lastOrNull() as? Bundle
        if (bundle == null) {
            onBindViewHolder(holder, position)
            return
        }
        val item = getItem(position)
        bundle.getString("replyLoadingState")?.let { name ->
            item.setReplyLoadingState(CommentViewModel.LoadingState.values().firstOrNull { it.name == name })
        }
        if (bundle.containsKey("replyLoadingState")) {
            holder.itemView.bind(item, position, listener)
        } else {
            holder.itemView.bindLike(item.data)
        }
    }
}
