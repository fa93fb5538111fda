/*
 * Wraps a ChatListView and forwards its owner's calls either to that view or to view models. The
 * view models are looked up lazily from the content model by key. Construction adds a lifecycle
 * observer and initializes the session view model with the chat context. Theme changes pass
 * straight to the view.
 */
package com.alrivik.chat_native.contentview.chatlist

import android.content.Context
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.ChatContentModel
import com.alrivik.chat_native.contentview.chatlist.ui.ChatListView
import chattheme.ThemeChangeListener
import viewmodelkey.ChatViewModelKey
import viewmodelkey.lazyViewModel

class ChatListComponent(
    chatContext: ChatContext,
    context: Context,
    lifecycle: LifecycleOwner,
    chatComponentViewModel: ChatContentModel
) : ThemeChangeListener {

    private val chatListView = ChatListView(context, lifecycle, chatComponentViewModel)
    private val sessionVM: ChatSessionViewModel by chatComponentViewModel.lazyViewModel(ChatViewModelKey.Session.key())
    private val scrollVm: ChatScrollViewModel by chatComponentViewModel.lazyViewModel(ChatViewModelKey.Scroll.key())
    private val contentVm by chatComponentViewModel.lazyViewModel(ChatViewModelKey.Content.key())

    init {
        lifecycle.lifecycle.addObserver(ChatListLifecycleObserver())
        // Calling init here resolves the lazy session view model during construction; the scroll
        // view model stays unresolved until setStickToBottom first runs.
        sessionVM.init(chatContext)
    }

    class ChatListLifecycleObserver : DefaultLifecycleObserver {
        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
        }
    }

    fun getView(): View {
        return chatListView
    }

    fun release() {
        chatListView.clearListFocus()
    }

    /**
     * Hit-tests only the jump-to-bottom view, not the whole list area.
     */
    fun isPointInList(x: Float, y: Float): Boolean {
        return chatListView.isInJumpBottomView(x, y)
    }

    /**
     * Forwards to setDownLoading on the scroll view model.
     */
    fun setStickToBottom(value: Boolean) {
        scrollVm.setDownLoading(value)
    }

    /**
     * Applied as a Y translation of the jump-to-bottom view, not as view padding.
     */
    fun setBottomPadding(paddingBottom: Float) {
        chatListView.setJumpBottomTranslationY(paddingBottom)
    }

    override fun onThemeChanged(theme: ThemeType) {
        chatListView.onThemeChanged(theme)
    }
}
