package historyui

import androidx.recyclerview.widget.DiffUtil
import com.alrivik.chat_native.history.ChatHistorySessionData
import com.alrivik.chat_native.history.more.MoreChatHistoryListViewModel

/**
 * The difference between two versions of the chat history list (sessions, section headers, the
 * failure row): a session is the same item when its session id is, and unchanged when it is equal;
 * other rows are the same item when they are equal.
 */
class SessionDiffCallback(
    private val oldList: List<Any?>,
    private val newList: List<Any?>,
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    private fun keyOf(item: Any?): Any? = when (item) {
        is MoreChatHistoryListViewModel.ChatHistorySingleSessionResult -> "session:" + item.session.sessionId
        is ChatHistorySessionData -> "session:" + item.sessionId
        else -> item
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        if (oldItem == null || newItem == null) return oldItem == newItem
        if (oldItem.javaClass != newItem.javaClass) return false
        return keyOf(oldItem) == keyOf(newItem)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
