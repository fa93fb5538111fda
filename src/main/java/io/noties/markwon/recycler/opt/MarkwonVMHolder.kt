package io.noties.markwon.recycler.opt

import android.text.Spanned
import android.view.View
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.commonmark.node.Node

abstract class MarkwonVMHolder(itemView: View) : MarkwonAdapter.Holder(itemView) {

    protected var viewModel: MarkwonVMHolderVM? = null
        private set

    /**
     * CoroutineScope adds its own Job here, separate from bindingJob, so onDetach and onRecycled
     * do not cancel coroutines launched on this scope with plain launch.
     */
    protected val viewHolderScope = CoroutineScope(EmptyCoroutineContext + Dispatchers.Main)

    // launches the block with bindingJob as parent, so it is cancelled on detach or recycle
    protected fun CoroutineScope.launchWithBinding(
            context: CoroutineContext = Dispatchers.Main.immediate,
            start: CoroutineStart = CoroutineStart.DEFAULT,
            block: suspend CoroutineScope.() -> Unit
    ) {
        // The right-hand element wins when contexts are combined, so bindingJob replaces any Job
        // in the receiver scope or in context as the parent.
        launch(context + bindingJob, start, block)
    }

    private val bindingJob: Job = Job()

    private var markwonVMHolderView: MarkwonVMHolderView? = null

    fun onCreate() {}

    fun onAttach() {}

    fun onDetach() {
        // cancel the binding job's coroutines when detaching the view from a window
        bindingJob.cancelChildren()
    }

    fun onRecycled() {
        // cancel the binding job's coroutines when the view got recycled
        bindingJob.cancelChildren()
    }

    /**
     * Does nothing until setMarkwonVMHolderView has been called.
     */
    fun bindNode(node: Node, spanned: Spanned) {
        markwonVMHolderView?.bindNode(node, spanned)
    }

    fun onBind(typeVM: MarkwonVMHolderVM) {
        // viewModel is kept even when no view is set yet.
        viewModel = typeVM
        markwonVMHolderView?.onBind(typeVM)
    }

    fun setMarkwonVMHolderView(view: MarkwonVMHolderView) {
        this.markwonVMHolderView = view
    }
}
