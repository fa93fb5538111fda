/*
 * Feeds a RecyclerView from SingleSessionChatListViewModel, which supplies the item count and each
 * position's view model. Every row is a ChatQAContainerView, and binding is skipped when only
 * decorations are being refreshed.
 */
package com.alrivik.chat_native.contentview.chatlist

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat_native.contentview.chatlist.ui.ChatQAContainerView

class ChatListAdapter(private val chatListVM: SingleSessionChatListViewModel) :
    ChatQAListAdapter<ChatQAContainerViewModel>() {

    override fun getItemCount(): Int {
        return chatListVM.itemCount
    }

    override fun createItemView(
            parent: ViewGroup,
            viewType: Int
    ): BaseDataBindingView<out ChatQAContainerViewModel> {
        return ChatQAContainerView(parent.context, chatListVM)
    }

    override fun getItemViewModel(position: Int): ChatQAContainerViewModel {
        return chatListVM.getQaViewModel(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        val viewHolder = holder as DataBindingViewHolder<*>
        // A lone RefreshPayload only signals a decoration change, so the row keeps its current
        // binding; any other payload list, including an empty one, rebinds fully.
        if (payloads.size == 1 && payloads.first() == ChatListAdapterDecorationController.RefreshPayload) {
            // do nothing
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
