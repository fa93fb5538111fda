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

/**
 * The shell of one message card in a QA: the status bar above the answer and, under it, the
 * message view the shell hosts. The status bar follows the message's uiEvents
 * ([bindAnswerStatus]); it stays hidden until a state arrives.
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
