/*
 * Shows each non-null widget emitted by the bound view model's widgetFlow as a markdown answer
 * item appended to a vertical RecyclerView. initViews wires spacing, the adapter and a vertical
 * layout manager once. onBind then empties the list and starts collecting inside viewHolderScope.
 * For each emission a MarkDownMessageViewModel is built with an answer-card context, fed the
 * widget and its planDetail, and appended. Items only accumulate until the next onBind clears
 * them.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.qc.api.QcAnswerMode
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.CardType
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatMessageMeta
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.WidgetStateViewModel
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view_factory.ChatQAItemDef
import com.alrivik.chat_native.contentview.chatlist.createDefaultConfig
import com.alrivik.chat_native.contentview.chatlist.ui.ChatSpacingDecoration
import dimen.DimenUtil

class DebugMessageView @JvmOverloads constructor(
    context: Context,
    viewHolderPoolLifecycle: Lifecycle?
) : BaseChatMessageView<WidgetStateViewModel>(context, viewHolderPoolLifecycle) {
    private val recyclerView = RecyclerView(context)
    private val adapter = MarkDownMessageAdapter()
    override fun initViews() {
        super.initViews()
        recyclerView.addItemDecoration(
            ChatSpacingDecoration(
                DimenUtil.dpToPx(0f),
                DimenUtil.dpToPx(8f),
                DimenUtil.dpToPx(0f)
            )
        )
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        addView(
            recyclerView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    override fun onRecycle() {
    }

    override fun onBind(viewModel: WidgetStateViewModel) {
        // The list is emptied before collecting, so a recycled view rebound to another view model
        // does not show the previous model's items; notifyDataSetChanged is used because the whole
        // list is replaced.
        adapter.items.clear()
        adapter.notifyDataSetChanged()
        viewHolderScope.launchWithBinding {
            viewModel.widgetFlow.collect {
                if (it != null) {
                    // Every item uses the NormalAnswerFactory definition, and its first supported
                    // message type, whatever the widget contains.
                    val itemDef = ChatQAItemDef.NormalAnswerFactory
                    val vm = MarkDownMessageViewModel(
                        viewHolderScope,
                        viewModel.qaContainer,
                        ChatMessageContext(
                            itemDef.ordinal,
                            ChatMessageMeta(
                                CardType.ANSWER,
                                null,
                                itemDef.supportMessageList.first(),
                                when (it.planStep) {
                                    // Only planStep 1 selects DS mode; any other value, for
                                    // example 0 or 2, falls back to NORMAL.
                                    1 -> QcAnswerMode.DS
                                    else -> QcAnswerMode.NORMAL
                                },
                                ""
                            ),
                            createDefaultConfig()
                        ),
                        viewModel.chatQA
                    )
                    // The widget is stored at index 0 before planDetail is pushed as content, and
                    // only then is the update for index 0 signalled.
                    vm.updateMessageWidget(it, 0)
                    vm.onContentChanged(it.planDetail)
                    vm.onWidgetUpdated(0)
                    adapter.items.add(vm)
                    // This runs after the add, so lastIndex is the new item's position: the third
                    // emission inserts at index 2.
                    adapter.notifyItemInserted(adapter.items.lastIndex)
                    // 缓存所有条目的视图，避免滚动时重新绑定
                    recyclerView.setItemViewCacheSize(adapter.items.size)
                }
            }
        }
    }

}
