/*
 * Feeds a single chat session's list from SingleSessionChatListViewModel. The item count and the
 * QA view model for each position come from it, and each row is a ChatQAContainerView that also
 * holds it.
 */
package com.alrivik.chat_native.contentview.chatlist

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alrivik.chat_native.contentview.chatlist.ui.ChatQAContainerView

/**
 * 单个session的列表适配器
 */
class SingleSessionChatListAdapter(
    private val chatListViewModel: SingleSessionChatListViewModel
) : ChatBaseAdapter<ChatQAContainerViewModel>() {
    override fun getItemCount(): Int {
        return chatListViewModel.itemCount
    }

    override fun createItemView(
        parent: ViewGroup,
        viewType: Int
    ): BaseDataBindingView<out ChatQAContainerViewModel> {
        // viewType is ignored, so every row gets the same view class.
        return ChatQAContainerView(parent.context, chatListViewModel)
    }

    fun getItemViewModel(position: Int): ChatQAContainerViewModel {
        return chatListViewModel.getQaViewModel(position)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // 仅含装饰payload时跳过绑定
        if (payloads.size == 1 && payloads.first() == ChatListAdapterDecorationController.RefreshPayload) return
        super.onBindViewHolder(holder, position, payloads)
    }
}
