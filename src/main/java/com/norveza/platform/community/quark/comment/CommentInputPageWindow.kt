/*
 * Hosts CommentInputPageView as a lifecycle-managed window. Parameters are parsed once from the
 * host config, the view is built in createView, receives its params and callback in onViewCreated,
 * and is asked on every onResume to reopen the keyboard if a panel hide was recorded.
 */
package com.norveza.platform.community.quark.comment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import lifecycle.LifecycleViewHolder
import stateview.StateView

class CommentInputPageWindow(
    parameters: LifecycleViewHolder.HostConfig,
    private val stateView: StateView,
    private val commentUICallback: CommentHost
) :
LifecycleViewHolder(parameters) {

    private var pageView: CommentInputPageView? = null
    /**
     * Parsed once at construction and shared by createView and onViewCreated.
     */
    private val inputParams = CommentInputParams.fromBundle(parameters.params)

    override fun createView(context: Context, parent: ViewGroup?): View {
        pageView = CommentInputPageView(
            context = context,
            openCommentInputParams = inputParams,
            stateView = stateView,
        )
        return pageView as View
    }

    override fun onViewCreated(contentView: View) {
        pageView?.apply {
            this.openCommentInputParams = inputParams
            this.commentUICallback = this@CommentInputPageWindow.commentUICallback
            applyOpenParams()
        }
    }

    override fun onResume() {
        pageView?.consumeJumpPage()
    }

}
