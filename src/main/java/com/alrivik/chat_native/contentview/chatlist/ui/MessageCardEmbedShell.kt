package com.alrivik.chat_native.contentview.chatlist.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import chatcard.ChatCardProvider
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatRecycledViewPool
import com.alrivik.chat_native.contentview.chatlist.CustomStatusBarState
import com.alrivik.chat_native.contentview.chatlist.chat_message_view.CustomStatusView
import com.alrivik.chat_native.contentview.chatlist.msg.bottom.view.BarType
import com.alrivik.chat_native.contentview.chatlist.msg.bottom.view.MsgBottomToolbarView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The shell of one message card in a QA: the status bar above the answer and, under it, the
 * message view the shell hosts. The status bar follows the message's uiEvents
 * ([bindAnswerStatus]); it stays hidden until a state arrives. Under the message the answer's
 * bottom toolbar is shown while its toolbar state asks for it ([bindAnswerToolBar]).
 */
class MessageCardEmbedShell(
    context: Context,
    viewPool: ChatRecycledViewPool?,
    lifecycle: Lifecycle?
) : EmbedShellView(context, lifecycle) {

    private val contentLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    private val childContainer = FrameLayout(context)

    /** The status bar above the answer. */
    val statusView: CustomStatusView = CustomStatusView(context).apply { visibility = View.GONE }

    /** The pending delayed hide of the status bar, if one is posted. */
    var hideRunnable: Runnable? = null

    /** The status bar state last shown, so only what changed is applied again. */
    var lastState: CustomStatusBarState? = null

    /** The bottom toolbar under the message, while shown; its collectors run in [toolbarJob]. */
    private var bottomToolbar: MsgBottomToolbarView? = null
    private var toolbarJob: Job? = null
    private var toolbarModel: BaseChatMessageViewModel? = null
    private var toolbarItems: List<BarType>? = null

    /** The chat's card provider, shared by every shell its factory makes. */
    var config: ChatCardProvider? = null
        private set

    fun setConfig(config: ChatCardProvider) {
        this.config = config
    }

    override fun onCreate() {
        super.onCreate()
        contentLayout.addView(statusView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        contentLayout.addView(childContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(contentLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun addChildView(view: BaseChatMessageView<*>) {
        childContainer.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun releaseChildView() {
        childContainer.removeAllViews()
    }

    override fun onBind(model: BaseChatMessageViewModel) {
        viewHolderScope.launchWithBinding {
            bindAnswerStatus(model, this@MessageCardEmbedShell)
        }
        viewHolderScope.launchWithBinding {
            bindAnswerToolBar(this@MessageCardEmbedShell, model)
        }
    }

    /**
     * Shows the bottom toolbar with [items] for [model] under the message. The toolbar is built
     * anew only when the model or the items change; an unchanged state keeps the shown one.
     */
    fun showBottomToolbar(items: List<BarType>, model: BaseChatMessageViewModel) {
        if (bottomToolbar != null && toolbarModel === model && toolbarItems == items) {
            return
        }
        removeBottomToolbar()
        val job = Job(viewHolderScope.coroutineContext[Job])
        val toolbar = MsgBottomToolbarView(context, CoroutineScope(viewHolderScope.coroutineContext + job), model.chatContext.themeManager)
        contentLayout.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        toolbar.bind(items, model)
        bottomToolbar = toolbar
        toolbarJob = job
        toolbarModel = model
        toolbarItems = items
    }

    /** Removes the bottom toolbar, if shown, and stops its collectors. */
    fun removeBottomToolbar() {
        toolbarJob?.cancel()
        toolbarJob = null
        bottomToolbar?.let {
            it.release()
            contentLayout.removeView(it)
        }
        bottomToolbar = null
        toolbarModel = null
        toolbarItems = null
    }

    override fun afterBind() {
        // The hosted message view finishes its own binding after the shell's.
        childView?.afterBind()
    }

    override fun onRecycle() {
        super.onRecycle()
        hideRunnable?.let { removeCallbacks(it) }
        hideRunnable = null
        hideStatusViewImmediate()
        removeBottomToolbar()
    }

    /** Hides the status bar at once and forgets the state it showed. */
    fun hideStatusViewImmediate() {
        statusView.visibility = View.GONE
        lastState = null
    }

    /**
     * Lays the shell's status bar out for [viewGroup] (the snapshot container the QA is drawn
     * into): it keeps its place above the answer, [margin] in from both sides.
     */
    fun attachStatusViews(viewGroup: ViewGroup, margin: Int) {
        val lp = statusView.layoutParams as? LinearLayout.LayoutParams
            ?: LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.marginStart = margin
        lp.marginEnd = margin
        if (statusView.parent == null) {
            contentLayout.addView(statusView, 0, lp)
        } else {
            statusView.layoutParams = lp
        }
        viewGroup.requestLayout()
    }
}
