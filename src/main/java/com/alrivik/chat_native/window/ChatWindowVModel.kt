/*
 * Ties a chat window's lifecycle, back key and open transition to a ChatViewVModel it creates at
 * construction. Activation forwards foreground state and, for a QuarkChatWindow, hands its views
 * to the show and hide transition handlers. Key events pass in turn to the loading status, the
 * view model and the input bar. A transition listener, registered on activation, marks the open as
 * handled, reports frame-rate data once a hide-direction transition ends, and then unregisters
 * itself. Destruction always drops the login listener; full-window contexts only deactivate, while
 * others tear down the view model, the transition handlers and the cache.
 */
package com.alrivik.chat_native.window

import android.app.Activity
import android.view.KeyEvent
import app.chat.config.AiChatConfig
import app.bridge2.DisplayRefreshHelper
import app.kmp.ScopeHolder
import chat.perf.ChatOpenReporter
import perf.ChatPerfReporter
import com.alrivik.chat.window.WindowControl
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.input.model.InputBarVModel
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.mtransition.ChatTransitionListener
import com.alrivik.ui.mtransition.MTransition
import login.LoginListener
import login.LoginManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import transition.ChatPageViewData
import transition.HideTransitionHandler
import transition.ShowTransitionHandler
import ui.windowstack.WindowStackManager

class ChatWindowVModel(
    context: ChatContext,
    activity: Activity,
    wm: WindowManager2,
    private val windowStackManager: WindowStackManager,
    private val windowControl: WindowControl,
) : NativeChatWindow(wm, windowControl, context.logTrace), LoginListener {

    private val chatContext: ChatContext = context

    /**
     * The view model receives the base window's lifecycle helper and this object as its owner.
     */
    private val chatViewVModel = ChatViewVModel(context, activity, windowControl, getLifecycleHelper(), this)

    init {
        // This registration is undone in onDestroy on both of its branches.
        LoginManager.getInstance().addListener(this)
    }

    fun onShow() {
    }

    fun onHide() {
    }

    fun onStop() {
    }

    override fun onActivated() {
        chatViewVModel.onForegroundChange(true)

        val qcWindow = windowControl.getWindow()
        // Other window types get only the foreground notification above.
        if (qcWindow != null && qcWindow is QuarkChatWindow) {
            val chatView = qcWindow.chatView
            val boundary = ChatPageViewData(
                qcWindow,
                chatView.getTitleBar(),
                chatView.getContentView(),
                chatView.getInputBar().getLayer().getView(),
                chatView.getInputBar().getLayer().getInputView().getEditText(),
                chatView.getInputBar().getLayer().toolbar.view,
                chatView.getInputBar().getBottomMoreViewLayer(),
                chatView.getBottomDeclarationView(),
                chatView.getInputBar()
            )
            ShowTransitionHandler.setPageData(boundary)
            HideTransitionHandler.prepare(boundary)
            // Registration is skipped once a transition has been handled or the toolbar-sort
            // config is off. Because the listener removes itself at the end of each transition, a
            // later activation can register it again until the open is marked handled.
            if (!ShowTransitionHandler.isHandled() && AiChatConfig.isToolsBarSortEnabled()) {
                ShowTransitionHandler.register(transitListener)
            }
        }
    }

    override fun onDeactivated() {
        chatViewVModel.onInactive()
    }

    fun isTopWindow(): Boolean {
        // The comparison is by identity, not by equals.
        return getWindowManager().getCurrentStackTopWindow() === getWindow()
    }

    fun getChatViewVModel(): ChatViewVModel {
        return chatViewVModel
    }

    fun onBackground() {
        windowControl.setVisible(false)
    }

    fun onResumeWindow() {
    }

    fun getChatContext(): ChatContext {
        return chatContext
    }

    fun getInputBarVModel(): InputBarVModel {
        return chatViewVModel.getInputBarViewModel()
    }

    override fun onAuthSuccess() {
    }

    /**
     * Full-window contexts keep the view model and the transition state alive and only deactivate.
     * Other contexts destroy the base window first, then the view model, then the transition
     * handlers, and clear the cache last.
     */
    override fun onDestroy() {
        LoginManager.getInstance().removeListener(this)
        if (chatContext.isFullWindow()) {
            onDeactivated()
        } else {
            super.onDestroy()
            chatViewVModel.destroy()
            ShowTransitionHandler.unregister(transitListener)
            ShowTransitionHandler.reset()
            HideTransitionHandler.clear()
            chatViewVModel.destroyCache()
        }
    }

    override fun onLoginCancel() {
    }

    /**
     * The handlers are tried in a fixed order, and the first to return true consumes the key.
     */
    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent): Boolean {
        if (chatContext.loadingStatus.handleKeyEvent(keyCode, event)) {
            return true
        }
        if (chatViewVModel.handleKeyEvent(keyCode, event)) {
            return true
        }
        // Only the back key's ACTION_UP is handled here, so ACTION_DOWN falls through to false.
        // Each press unwinds one step: an upload refocuses the input, pending text is cleared, and
        // otherwise the window is made visible.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (getInputBarVModel().isUploading()) {
                getInputBarVModel().onInputFocused()
                return true
            }
            if (getInputBarVModel().inputStateFlow.value.showSend) {
                getInputBarVModel().onInputCleared()
                return true
            }
            if (getInputBarVModel().isKeyboardShown()) {
                getInputBarVModel().resetInput()
                // When the keyboard is shown, the visibility change runs 100 ms after the input
                // reset rather than immediately.
                ScopeHolder.getScope().launch {
                    delay(100)
                    getWindowControl().setVisible(true)
                }
            } else {
                windowControl.setVisible(true)
            }
            ChatPerfReporter.report(chatContext, false)
            return true
        }
        return false
    }

    override fun onWindowStateChange(window: AbsWindow?, state: Byte) {
        super.onWindowStateChange(window, state)
        chatViewVModel.handleWindowStateChange(window, state)
        // If the stack lookup returns null, the count check below is false, so the else branch
        // runs.
        if (state == 11.toByte()) {
            val stack = getWindowManager().getStack(getWindowManager().getCurrentWindowStackIndex())
            // 只剩当前chat窗口，windowstack栈需要自行删除
            if (stack?.getWindowCount() == 1) {
                val m = getWindowManager().getCurrentWindowStackIndex()
                windowStackManager.removeStack(m)
            } else {
                windowControl.setBackHandled(false)
            }
        }
    }

    /** Back is the window's while its input bar still has a step to unwind (as onWindowKeyEvent does). */
    fun shouldInterceptBack(): Boolean {
        val inputBar = getInputBarVModel()
        // This is true whenever one of the three input-bar branches of onWindowKeyEvent would
        // apply. The loading-status and view-model handlers are not consulted.
        return inputBar.isUploading() || inputBar.inputStateFlow.value.showSend || inputBar.isKeyboardShown()
    }

    fun getWindowControl(): WindowControl {
        return windowControl
    }

    fun bindChatWindow(quarkChatWindow: QuarkChatWindow) {
    }

    /**
     * Initialised after the init block, so it must not be used during construction.
     */
    private var transitListener: ChatTransitionListener = object: ChatTransitionListener {
        override fun onTransitStart(transition: MTransition?, show: Boolean) {
            // A hide-direction start marks the open handled and starts tracking "open_chat" frame
            // data, which onTransitEnd reads back.
            if (!ShowTransitionHandler.isHandled() && show == false && AiChatConfig.isToolsBarSortEnabled()) {
                ShowTransitionHandler.markHandled(true)
                DisplayRefreshHelper.config.trackEvent("open_chat")
            }
        }

        override fun onTransitProgress(transition: MTransition?, show: Boolean, progress: Float) {
        }

        override fun onTransitEnd(transition: MTransition?, show: Boolean) {
            // This marks the open handled even when the start callback skipped it, for example
            // when the config is off.
            if (show == false) {
                ShowTransitionHandler.markHandled(true)
            }
            if (show == false) {
                // The frame data is read before launching, and the report is posted on the main
                // dispatcher in the view model's scope.
                val fpsData = DisplayRefreshHelper.config.getItem("open_chat")
                val vm = this@ChatWindowVModel
                vm.getChatViewVModel().coroutineScope.launch(Dispatchers.Main) {
                    ChatOpenReporter.reportFirstOpenFps(
                        chatContext,
                        vm.getChatViewVModel().getContentViewModel().getChatListViewModel(),
                        fpsData
                    )
                }
            }
            // The listener removes itself after any transition end, whatever the direction.
            ShowTransitionHandler.unregister(this@ChatWindowVModel.transitListener)
        }
    }
}
