/*
 * Vertical container that keeps one shell view per message view model and takes shells from the
 * list's view pool when it has one. updateList grows or shrinks the shells to match a new list,
 * then rebinds each in order. Lifecycle calls record a state, and that state decides whether
 * shells added or rebound later are attached at once. The shell list and the child views are kept
 * in the same order, so one index addresses both.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.BaseDataBindingView.DataBindingViewState
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.SingleSessionChatListViewModel
import logging.Logger2
import util.DimenUtil

class ChatEmbedListView(
    context: Context,
    private val chatListVM: SingleSessionChatListViewModel,
    private val shellViewFactory: EmbedShell,
) : LinearLayout(context) {

    /**
     * Last recorded lifecycle state; updateList and insertAndBind attach shells only when it is at
     * least ATTACHED.
     */
    private var viewState: DataBindingViewState = DataBindingViewState.CREATED

    /**
     * Mirrors the child views in the same order, so an index here is also the child index passed
     * to addView.
     */
    private val embedShellViews: MutableList<EmbedShellView> = mutableListOf()

    init {
        orientation = VERTICAL
    }

    private fun insertShellView(index: Int) {
        val viewPool = chatListVM.viewPool
        // Reuses a pooled shell of this factory's type; a new shell is created and has create()
        // called only when no pooled one is found or there is no pool.
        var view = viewPool?.findItemView(shellViewFactory.getIndex()) as EmbedShellView?
        if (view == null) {
            view = shellViewFactory.createEmbedView(context, viewPool, chatListVM.lifecycle)
            view.create()
        }
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Only shells after the first get the item spacing as a top margin; for example, index 0
        // has none and index 2 gets one spacing.
        if (index > 0) {
            lp.topMargin = ChatListView.getItemSpacing()
        }
        addView(view, index, lp)
        embedShellViews.add(index, view)
    }

    /**
     * Only MessageCardEmbedShell shells get status views, placed in viewGroup with 12dp converted
     * to pixels.
     */
    fun decorateMessageShells(viewGroup: ViewGroup) {
        for (view in embedShellViews) {
            if (view is MessageCardEmbedShell) {
                view.attachStatusViews(viewGroup, DimenUtil.dpToPx(12f))
            }
        }
    }

    fun onAttached() {
        viewState = DataBindingViewState.ATTACHED

        for (view in embedShellViews) {
            view.attach()
        }
    }

    fun bindShellView(index: Int, qaContainerVM: ChatQAContainerViewModel, viewModel: BaseChatMessageViewModel) {
        // Out-of-range indexes are logged and ignored instead of throwing.
        if (index !in embedShellViews.indices) {
            Logger2.d()
            return
        }
        embedShellViews[index].bindMessage(chatListVM, qaContainerVM, viewModel)
        embedShellViews[index].bind(viewModel)
    }

    fun markBinding() {
        viewState = DataBindingViewState.BINDING
    }

    fun updateList(qaContainerVM: ChatQAContainerViewModel, newList: List<BaseChatMessageViewModel>) {
        // Example: with 2 shells and a new list of 5, indexes 2, 3 and 4 are appended; with 5
        // shells and 2 items, three shells are removed.
        if (newList.size > embedShellViews.size) {
            for (index in embedShellViews.size until newList.size) {
                insertShellView(index)
            }
        } else {
            for (index in newList.size until embedShellViews.size) {
                // Removes at position newList.size on every pass because the list shrinks each
                // time, so all trailing shells go; each is put in the pool, taken off the layout,
                // then detached and recycled.
                embedShellViews.removeAt(newList.size).apply {
                    chatListVM.viewPool?.addCachedView(shellViewFactory.getIndex(), this)
                    this@ChatEmbedListView.removeView(this)
                }.apply {
                    detach()
                    recycle()
                }
            }
        }
        // After resizing, the shell count equals newList.size, so newList[index] stays in range; a
        // shell whose child type matches only swaps its model, and any other shell has its child
        // rebuilt through bindMessage.
        var index = 0
        for (view in embedShellViews) {
            if (view.childViewType == newList[index].meta.viewType) {
                view.updateChildModel(newList[index])
            } else {
                view.bindMessage(chatListVM, qaContainerVM, newList[index])
            }
            view.bind(newList[index])
            // Shells are attached only if this container is already attached; otherwise onAttached
            // attaches them later.
            if (viewState.isAtLeast(DataBindingViewState.ATTACHED)) {
                view.attach()
            }
            index++
        }
    }

    fun onDestroy() {
        // Destroy and detach both only detach the shells; they differ in the state they record.
        viewState = DataBindingViewState.DESTROYED

        for (view in embedShellViews) {
            view.detach()
        }
    }

    fun onDetach() {
        viewState = DataBindingViewState.DETACHED

        for (view in embedShellViews) {
            view.detach()
        }
    }

    /**
     * Inserting shifts the later shells and child views up by one, so indexes of the following
     * items move too.
     */
    fun insertAndBind(index: Int, qaContainerVM: ChatQAContainerViewModel, viewModel: BaseChatMessageViewModel) {
        insertShellView(index)
        embedShellViews[index].bindMessage(chatListVM, qaContainerVM, viewModel)
        embedShellViews[index].bind(viewModel)
        if (viewState.isAtLeast(DataBindingViewState.ATTACHED)) {
            embedShellViews[index].attach()
        }
    }

    /**
     * Runs each shell's afterBind step in list order.
     */
    fun unbindShells() {
        for (view in embedShellViews) {
            view.afterBind()
            view.childViewType
        }
    }

    /**
     * Recycling keeps the shells in this container; only the shrink path of updateList returns
     * shells to the pool.
     */
    fun onRecycled() {
        viewState = DataBindingViewState.RECYCLED

        for (view in embedShellViews) {
            view.recycle()
        }
    }
}
