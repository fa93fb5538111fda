package com.alrivik.chat.window

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.uc.compass.export.view.ICompassWebView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.input.ChatInputBarLayer
import com.alrivik.chat.input.imeani.ImeAnimControllerImpl
import com.alrivik.chat.input.imeani.ImeAnimationCallback
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.web.ChatContentWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The view of a chat window: the chat's web content (a [ChatContentWebView] over the view model's
 * compass web view) with the keyboard animation control, following the view model's UI state
 * (immersive content), the window's activity and visibility, and the chat theme.
 *
 * Built only in code with these arguments, so the lint check for the standard view constructors is
 * suppressed.
 */
@SuppressLint("ViewConstructor")
class ChatView(
    val windowId: Int,
    private val chatContext: ChatWindowContext,
    context: Context,
    private val activity: Activity,
    private val scope: CoroutineScope,
    private val lifecycleOwner: LifecycleOwner,
) : FrameLayout(context) {

    private var viewModel: ChatViewVModel? = null
    private var contentView: ChatContentWebView? = null
    private var inputBarLayer: ChatInputBarLayer? = null
    private var uiStateJob: Job? = null
    private var active = false

    /**
     * Binds the view model: its web content goes into this view, the keyboard animation control is
     * attached to it, and its UI state is followed. Binding the same model again does nothing; a
     * new model replaces the content of the old one.
     */
    fun bindViewModel(vModel: ChatViewVModel) {
        if (viewModel === vModel) {
            return
        }
        uiStateJob?.cancel()
        if (active) {
            viewModel?.onForegroundChange(false)
        }
        contentView?.let { removeView(it) }
        viewModel = vModel

        val content = ChatContentWebView(windowId, context, vModel.contentWeb)
        contentView = content
        addView(content, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        inputBarLayer?.let { removeView(it) }
        val bar = ChatInputBarLayer(chatContext, vModel.inputBar)
        inputBarLayer = bar
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        vModel.inputBar.setChatInputBar(bar)
        vModel.attachAnimationControl(ImeAnimControllerImpl(this).apply {
            bindInput(ImeAnimationCallback(activity, vModel.windowState, this@ChatView, chatContext.logTrace))
            startAnimation()
        })

        uiStateJob = scope.launch {
            vModel.uiState.collect { state ->
                content.setImmersiveMode(state.immersiveContentView)
            }
        }
        // A model bound while the window is already active learns it at once.
        if (active) {
            vModel.onForegroundChange(true)
        }
    }

    /** Whether the window is in the foreground; the content and input follow it. */
    fun setActive(active: Boolean) {
        if (this.active == active) {
            return
        }
        this.active = active
        viewModel?.onForegroundChange(active)
    }

    fun setChatVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The url the chat page was first opened with, or null before a model is bound. */
    fun getOriginUrl(): String? = contentView?.getOriginUrl()

    fun getWebView(): ICompassWebView? = contentView?.getWebView()

    /** Switches the chat to [themeType]; the window's theme observers repaint. */
    fun applyTheme(themeType: ThemeType) {
        if (chatContext.themeManager.themeType != themeType) {
            chatContext.themeManager.setThemeType(themeType)
        }
    }
}
