/*
 * A message cell that holds one child message view and passes its own create, attach, detach,
 * recycle and destroy events on to that child. bindMessage first takes down the current child and
 * returns it to the list's view pool under its old view type. It then takes a view for the new
 * type from the pool or from the adapter factory, falls back to UnSupportMessageView when neither
 * has one, and binds and attaches it. A message tagged "_sending_" leaves the shell empty.
 * Subclasses decide how the child view is added and removed.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.BaseDataBindingView
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.SingleSessionChatListViewModel
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.UnSupportMessageView

abstract class EmbedShellView(context: Context, vhLifecycle: Lifecycle?) : BaseDataBindingView<BaseChatMessageViewModel>(context, vhLifecycle) {

    abstract fun addChildView(view: BaseChatMessageView<*>)

    abstract fun releaseChildView()

    /**
     * Data stays bound when the cell is detached, so a reattached cell still shows its message.
     */
    override val unBindWhenDetach: Boolean
        get() = false

    var childViewType: Int? = null
        private set

    var childDataId: String? = null
        private set

    protected var childView: BaseChatMessageView<BaseChatMessageViewModel>? = null


    /**
     * create() runs on every view passed in, including one reused from the pool. The type and id
     * are taken from the model so the shell can later return the view to the pool under the right
     * key.
     */
    private fun bindChildView(view: BaseChatMessageView<*>,  model: BaseChatMessageViewModel) {
        view.create()
        addChildView(view)
        this.childViewType = model.meta.getViewType()
        this.childDataId = model.meta.dataRef.id
        this.childView = view as BaseChatMessageView<BaseChatMessageViewModel>
    }

    override fun onDestroy() {
        super.onDestroy()
        childView?.destroy()
    }

    override fun onDetach() {
        super.onDetach()
        childView?.detach()
    }

    override fun onRecycle() {
        super.onRecycle()
        childView?.recycle()
    }

    override fun onAttach(data: BaseChatMessageViewModel) {
        super.onAttach(data)
        childView?.attach()
    }

    fun updateChildModel(model: BaseChatMessageViewModel) {
        // Rebinds the current child in place and leaves childViewType and childDataId unchanged;
        // it does nothing while there is no child.
        childView?.bind(model) ?: return
    }

    fun bindMessage(chatVM: SingleSessionChatListViewModel, qaVM: ChatQAContainerViewModel, viewModel: BaseChatMessageViewModel) {
        // 先移除老的
        this.childView?.detach()
        // The old child is detached and recycled, and the subclass lets go of it, before the view
        // is put back into the pool. A pooled view therefore has no parent left and no live
        // binding.
        this.childView?.recycle()
        releaseChildView()
        this.childViewType?.let {
            val view = this.childView
            if (view != null) {
                chatVM.viewPool?.addCachedView(it, view)
            }
        }
        // Clearing these before the "_sending_" return makes a sending message leave the shell
        // empty rather than keep the previous child.
        this.childViewType = null
        this.childDataId = null
        this.childView = null
        if(viewModel.meta.dataRef.tag == "_sending_"){
            return
        }

        // A pooled view of the same type is tried before the factory, and the factory is asked
        // only when the pool has none.
        var child: BaseChatMessageView<*>? = chatVM.viewPool?.findItemView(viewModel.meta.getViewType())
        if (child == null) {
            val factory = qaVM.factoryProvider.findAdapterByType(viewModel.meta.getViewType())
            child = factory?.createView(context, chatVM.lifecycle)
        }
        if (child == null) {
            bindChildView(
                UnSupportMessageView(context, chatVM.lifecycle),
                viewModel
            )
        } else {
            bindChildView(child, viewModel)
        }
        // bind and attach run on whichever view was chosen, including the unsupported fallback.
        this.childView?.bind(viewModel)
        this.childView?.attach()

    }

}
