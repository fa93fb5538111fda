/*
 * Wraps a ChatView in a full-size FrameLayout that is also its own LifecycleOwner, so lifecycle
 * state comes from explicit calls rather than from an activity. The owner constructs it, calls
 * bindViewModel, then onCreate, and afterwards drives it with resume, pause and destroy. Each of
 * these toggles the ChatView's active flag, forwards numeric events to the bound view model and
 * advances the LifecycleRegistry. Window attach and detach also forward events, and every
 * viewModel?.sendEvent call is a no-op until bindViewModel runs.
 */
package com.alrivik.feature.aichat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.window.ChatView
import com.alrivik.chat.window.ChatViewVModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

@SuppressLint("ViewConstructor")
class ChatViewWrapper(
    context: Context,
    windowID: Int,
    bizContext: ChatWindowContext,
    activity: Activity
) : FrameLayout(context), LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)
    private var viewModel: ChatViewVModel? = null
    /**
     * Private scope handed to ChatView; destroy cancels it, so coroutines started through it end
     * with the wrapper.
     */
    private val scope: CoroutineScope = MainScope()
    /**
     * Built during construction, before any view model is bound; the activity is passed twice and
     * this wrapper itself is passed as the last argument.
     */
    val chatView: ChatView = ChatView(
        windowID,
        bizContext,
        activity,
        activity,
        scope,
        this
    )

    init {
        addView(
            chatView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
    }

    fun bindViewModel(chatViewVModel: ChatViewVModel) {
        viewModel = chatViewVModel
        chatView.bindViewModel(chatViewVModel)
    }

    /**
     * Events go to the view model first, the registry then moves to RESUMED, and the view is
     * activated last.
     */
    fun resume() {
        viewModel?.sendEvent(null, 0)
        viewModel?.sendEvent(null, 1)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        chatView.setActive(true)
    }

    fun onCreate() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    /**
     * Deactivates the view, reaches DESTROYED, sends the final event and then cancels the scope;
     * the cancelled scope cannot start new work, so the wrapper is not reusable afterwards.
     */
    fun destroy() {
        chatView.setActive(false)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        viewModel?.sendEvent(null, 18)
        scope.cancel()
    }

    /**
     * Reverse order of resume: the view is deactivated before the events are sent, and the
     * registry then moves through PAUSE to STOP.
     */
    fun pause() {
        chatView.setActive(false)
        viewModel?.sendEvent(null, 3)
        viewModel?.sendEvent(null, 4)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel?.sendEvent(null, 12)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        chatView.setActive(false)
        // The event is sent only when the window context is missing or not marked ready;
        // ChatViewFactory sets isReady to true before it builds the wrapper.
        if ((viewModel?.getWindowContext()?.isReady != true)) {
            viewModel?.sendEvent(null, 13)
        }
    }
}
