package com.alrivik.chat_native.window

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.input.imeani.ImeAnimControllerImpl
import com.alrivik.chat.input.imeani.ImeAnimationCallback
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.ChatContentView
import com.alrivik.chat_native.slide.session.ChatSessionHistoryViewModel
import com.alrivik.chat_native.input.ChatEditorLayer
import com.alrivik.chat_native.search.SearchHistoryWindow
import kotlinx.coroutines.launch
import com.alrivik.chat_native.input.ImeControl
import com.alrivik.chat_native.input.InputEvent
import com.alrivik.chat_native.titlebar.view.SimpleTitleBar
import com.alrivik.filepicker.anim.AlbumTransitionMaskView
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * The native chat page: the title bar on top, the chat content below it, the input bar laid over
 * the bottom of the content, and the declaration line under the input bar.
 *
 * The parts are built by [initViews] once the page's [ChatViewVModel] exists, since each of them
 * binds a part of that model; the getters below must not be read before.
 *
 * Built only in code with these arguments, so the lint check for the standard view constructors is
 * suppressed.
 */
@SuppressLint("ViewConstructor")
class ChatView(
    val windowId: Int,
    private val chatContext: ChatContext,
    context: Context,
    private val activity: Activity,
    private val lifecycleOwner: LifecycleOwner,
    private val windowManager: WindowManager2,
) : FrameLayout(context), ChatWindowCallbacks, ImeControl {

    companion object {
        private const val TAG = "NativeChatView"

        /** Height the content keeps free under it for the input bar before the bar has measured. */
        @JvmStatic
        fun getDefaultBottomInset(): Int = DimenUtil.dpToPx(128.0f)

        /** Height of the system status bar, read on each call. */
        @JvmStatic
        fun getDefaultStatusBarHeight(): Int {
            val res = Resources.getSystem()
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) res.getDimensionPixelSize(id) else 0
        }
    }

    private var viewModel: ChatViewVModel? = null

    /** Holds the title bar and the content, one above the other. */
    private val mainLayer = FrameLayout(context)
    private lateinit var titleBar: SimpleTitleBar
    private lateinit var contentView: ChatContentView
    private lateinit var inputBar: ChatEditorLayer
    private lateinit var declarationView: TextView

    init {
        addView(mainLayer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getChatContext(): ChatContext = chatContext

    /**
     * Builds the title bar, content, input bar and declaration for [vm] and binds each to its part
     * of the model. Calling it again for the same model does nothing.
     */
    fun initViews(vm: ChatViewVModel) {
        if (viewModel === vm) {
            return
        }
        viewModel = vm
        mainLayer.removeAllViews()

        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL

        titleBar = SimpleTitleBar(context, lifecycleOwner.lifecycleScope, vm.viewStyle)
        titleBar.bindVM(vm.titleBarVModel)
        column.addView(
            titleBar,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SimpleTitleBar.TITLE_BAR_HEIGHT)
        )

        contentView = ChatContentView(context, vm.contentViewVModel)
        column.addView(
            contentView,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        )
        mainLayer.addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // The keyboard animation follows this view; the content and the input bar hear it.
        vm.setImeAnimationControl(ImeAnimControllerImpl(this).apply {
            bindInput(ImeAnimationCallback(activity, vm.imeStateAdapter, this@ChatView, chatContext.logTrace))
            startAnimation()
        })
        inputBar = ChatEditorLayer(
            chatContext,
            vm,
            this,
            contentView,
            vm.inputBarVModel,
            mainLayer,
            AlbumTransitionMaskView(context),
            vm,
            vm.inputBarVModel,
        )
        inputBar.bindModel(vm.inputBarVModel)

        // The declaration sits under the input bar; the input bar is laid over the content's bottom.
        declarationView = TextView(context)
        declarationView.gravity = Gravity.CENTER
        declarationView.textSize = 10f
        declarationView.setTextColor(ResourceUtil.getColor("Text_Grey2"))

        val bottom = LinearLayout(context)
        bottom.orientation = LinearLayout.VERTICAL
        bottom.addView(
            inputBar,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        )
        bottom.addView(
            declarationView,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        )
        val bottomLp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        bottomLp.gravity = Gravity.BOTTOM
        mainLayer.addView(bottom, bottomLp)

        vm.setChatView(this)
        chatContext.logTrace.i(TAG, "initViews window=$windowId")
    }

    fun getTitleBar(): View = titleBar

    fun getContentView(): ChatContentView = contentView

    fun getInputBar(): ChatEditorLayer = inputBar

    fun getBottomDeclarationView(): View = declarationView

    /** Enables or disables typing; disabling also puts the keyboard away. */
    fun setInputEnabled(enabled: Boolean) {
        if (!::inputBar.isInitialized) {
            return
        }
        inputBar.isEnabled = enabled
        if (!enabled) {
            inputBar.hideKeyboardIfFocused()
        }
    }

    /** Drops the input focus and hides the keyboard it held. */
    fun clearInputFocus() {
        if (!::inputBar.isInitialized) {
            return
        }
        inputBar.hideKeyboardIfFocused()
        inputBar.clearFocus()
    }

    /** Switches the chat to [themeType]; the chat's theme listeners repaint. */
    fun applyTheme(themeType: ThemeType) {
        chatContext.themeManager.refreshTheme(themeType)
    }

    fun handleWindowStateChange(window: AbsWindow?, state: Byte, pushed: Boolean?, animated: Boolean?) {
        chatContext.logTrace.i(TAG, "handleWindowStateChange state=$state pushed=$pushed animated=$animated")
        viewModel?.handleWindowStateChange(window, state)
    }

    override fun hideIme(editText: View?) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val token = editText?.windowToken ?: activity.window?.decorView?.windowToken ?: return
        imm.hideSoftInputFromWindow(token, 0)
    }

    override fun onShow() {
        viewModel?.onForegroundChange(true)
    }

    override fun onHide() {
        clearInputFocus()
        viewModel?.onForegroundChange(false)
    }

    override fun onDestroy() {
        if (::inputBar.isInitialized) {
            inputBar.release()
        }
    }

    override fun onPause() {
        viewModel?.onInactive()
    }

    override fun onResume() {
        viewModel?.onActive()
    }

    override fun onWindowModeChanged(newMode: Int) {
        chatContext.logTrace.i(TAG, "onWindowModeChanged $newMode")
        requestLayout()
    }

    /** Drops the input focus, which puts the keyboard away. */
    override fun hideKeyboard() {
        clearInputFocus()
    }

    /** Closes the panels the input bar opens over the content (bottom panel, albums, more layer). */
    override fun closePopups() {
        val inputVM = viewModel?.inputBarVModel ?: return
        inputVM.sendEvent(InputEvent.HideBottomPanel)
        inputVM.sendEvent(InputEvent.HideFloatAlbum)
        inputVM.sendEvent(InputEvent.CheckAndHideBottomMoreLayer)
    }

    /** Pushes this chat's session history as a window over the chat. */
    override fun openSessionList() {
        val vm = viewModel ?: return
        val historyVM = vm.sessionHistoryViewModel as? ChatSessionHistoryViewModel ?: return
        windowManager.pushWindow(
            QuarkChatHistoryWindow(windowId, chatContext, context, activity, vm, windowManager, historyVM), true
        )
    }

    /** Pushes the search over this chat's history; a picked result switches the chat to its session. */
    override fun openSearch() {
        val vm = viewModel ?: return
        SearchHistoryWindow.open(chatContext.biz.bizId, windowManager) { sessionId, _ ->
            if (sessionId.isNotEmpty()) {
                lifecycleOwner.lifecycleScope.launch {
                    vm.getContentViewModel().getSessionViewModel().switchToTargetSession(sessionId)
                }
            }
        }
    }

    /** A tap on the title opens the session history, as the history button does. */
    override fun onTitleClick(payload: Any?) {
        openSessionList()
    }

    /** The title bar's new-chat flow: login check, "already new" toast, else SessionChatEvent.NewSession. */
    override fun startNewSession() {
        viewModel?.titleBarVModel?.showConfirmDialog()
    }

    /** Back first closes the keyboard when the input holds it. */
    override fun handleKeyBack(): Boolean {
        if (::inputBar.isInitialized && inputBar.isShowingIme()) {
            inputBar.hideKeyboardIfFocused()
            return true
        }
        return false
    }
}
