/*
 * Wires one chat window together: construction binds the window's lifecycle and theme to the
 * shared context, builds the web content model, then builds the instruction, input bar and title
 * bar models on that model's message bridger, and registers for bridge, lifecycle and dialog
 * callbacks. Bridge messages feed report parameters, the H5 show report or the immersive flag in
 * uiState. Events passed to sendEvent travel through a shared flow to a collector started in init.
 * When the lifecycle owner is destroyed, destroy unregisters the listeners, finishes tracing and
 * cancels the scope.
 */
package com.alrivik.chat.window

import android.app.Activity
import android.view.KeyEvent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.bridge2.ControlEventHub
import com.alrivik.chat.AccountSwitchAction
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.input.InputBarVModel
import com.alrivik.chat.input.imeani.ImeAnimationController
import com.alrivik.chat.input.instruction.InstructionViewModel
import com.alrivik.chat.titlebar.TitleBarAction
import com.alrivik.chat.titlebar.TitleBarVModel
import com.alrivik.chat.trace.ChatTrace
import com.alrivik.chat.web.BridgeJsonUtil
import com.alrivik.chat.web.BridgeMessage
import com.alrivik.chat.web.BridgeMessageListener
import com.alrivik.chat.web.ContentWebVModel
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.prodialog.BookShelfFeedLoadCallback
import app.ai.chat.AiChatKeepAlive
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import app.chat.stats.ChatPageReporter
import app.chat.stats.ChatReportParams
import app.chat.stats.ChatShowReporter

class ChatViewVModel(
    val chatWindowContext: ChatWindowContext,
    activity: Activity,
    private val windowControl: WindowControl,
    private val lifecycleOwner: LifecycleOwner,
) : BridgeMessageListener, BookShelfFeedLoadCallback.ChatViewListener {
    /**
     * Declared as the interface but built as ChatWindowVModel3; the dialog and window-state
     * callbacks cast it back to that class, so another implementation would make those casts
     * throw.
     */
    val windowState: ChatWindowState = ChatWindowVModel3(tracer = chatWindowContext.logTrace)

    /**
     * MainScope runs on the main dispatcher with a SupervisorJob, so one failed child does not
     * cancel the others; destroy cancels the whole scope.
     */
    val scope: CoroutineScope =
        MainScope()

    /**
     * No replay and no buffer, so an emit while nothing is subscribed is dropped, and otherwise it
     * suspends until the collector has taken the event.
     */
    private val eventFlow = MutableSharedFlow<ChatViewEvent>()
    private val sharedEventFlow = eventFlow.asSharedFlow()

    private val mutableUiState = MutableStateFlow(ChatViewState())
    val uiState = mutableUiState.asStateFlow()

    val contentWeb: ContentWebVModel

    private val keepAlive: AiChatKeepAlive

    val instruction: InstructionViewModel

    val inputBar: InputBarVModel
    val titleBar: TitleBarVModel

    /**
     * contentWeb must exist before the session store and the three child models, since all of them
     * take its messageBridger, and keepAlive must exist before inputBar.
     */
    init {
        ChatTrace.begin(AccountSwitchAction.traceKey(chatWindowContext))
        // Set before any child model is built from the context.
        chatWindowContext.lifecycle = lifecycleOwner.lifecycle
        chatWindowContext.themeManager.bindLifecycle(lifecycleOwner.lifecycle)
        contentWeb = ContentWebVModel(chatWindowContext, activity, chatWindowContext.contextId, lifecycleOwner)
        chatWindowContext.sessionStore.setCurrentState(contentWeb.messageBridger)
        keepAlive = AiChatKeepAlive(chatWindowContext.contextId)
        instruction = InstructionViewModel(lifecycleOwner, chatWindowContext, scope, contentWeb.messageBridger)
        inputBar = InputBarVModel(chatWindowContext, lifecycleOwner, scope, contentWeb.messageBridger, keepAlive)
        titleBar = TitleBarVModel(lifecycleOwner, chatWindowContext, scope, contentWeb.messageBridger, windowControl)
        titleBar.handleAction(TitleBarAction.Set)
        // Needs inputBar, so it cannot move above its construction.
        contentWeb.setInputBarControl(inputBar)
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            /**
             * 窗口被销毁，关联资源进行回收
             */
            override fun onDestroy(owner: LifecycleOwner) {
                destroy()
            }

            /**
             * 在窗口可见的场景上报expose
             */
            override fun onResume(owner: LifecycleOwner) {
                // Restarts the trace with the same key as construction each time the window
                // becomes visible again.
                ChatTrace.begin(AccountSwitchAction.traceKey(chatWindowContext))
                ControlEventHub.listener.onViewExpose(null, ChatReportParams.buildParams(chatWindowContext))
            }
        })
        contentWeb.messageBridger.addListener(this)
        ChatPageReporter.reportShow(chatWindowContext)
        // Runs for the scope's life, handing each event to onChatEvent on the main thread.
        scope.launch {
            eventFlow.collect(ChatEventCollector(this@ChatViewVModel))
        }
        BookShelfFeedLoadCallback.getInstance().addListener(this)
    }

    override fun onDialogVisibilityChanged(visible: Boolean) {
        (windowState as ChatWindowVModel3).onDialogVisibilityChanged(visible)
    }

    /**
     * web通过bridge与native过程事件
     */
    override fun onBridgeMessage(message: BridgeMessage) {
        // The constant is on the left, so a null type simply matches no branch.
        if ("chat_state_report" == message.type) {
            ChatReportParams.fillSessionInfo(chatWindowContext, message)
        } else if ("first_paint" == message.type) {
            // h5首屏上报
            ChatShowReporter.reportH5Show(chatWindowContext,
                mutableMapOf<String?, String?>().apply {
                    // With no data, each of the three keys is still put, with a null value.
                    put("is_new", message.data?.let { BridgeJsonUtil.optString(it, "isNew") })
                    put("h5_cost", message.data?.let { BridgeJsonUtil.optString(it, "h5_cost") })
                    put("is_prerendered", message.data?.let { BridgeJsonUtil.optString(it, "is_prerendered") })
                })
        } else if ("content_view_immersive_mode_change" == message.type) {
            // 内容区沉浸模式切换
            message.data?.let {
                // If the message carries no data, uiState is left unchanged; otherwise only
                // immersiveContentView is replaced in a copy.
                BridgeJsonUtil.getBoolean(it, "immersive")
            }?.let {
                mutableUiState.value = mutableUiState.value.copy(
                    immersiveContentView = it
                )
            }
        }
    }

    /**
     * 动画效果控制，对内容布局、输入框布局、声音的控制
     */
    lateinit var animationControl: ImeAnimationController

    /**
     * destroy reads animationControl, so this must run before the lifecycle reaches onDestroy or
     * the lateinit access throws.
     */
    fun attachAnimationControl(animationControl: ImeAnimationController) {
        this.animationControl = animationControl
        contentWeb.setImeAnimController(animationControl)
        inputBar.contentPositionControl = animationControl
    }

    /**
     * false hides the web content and disables input; true restores both.
     */
    fun onForegroundChange(enable: Boolean) {
        chatWindowContext.logTrace.i("ChatWindowVModel", "onForegroundChange: $enable")
        // 前后台变化通知
        contentWeb.updateVisibility(enable)
        // 更新输入区域展示
        inputBar.setInputEnabled(enable)
    }

    /**
     * 窗口未处理的KeyMap回调到此，主要处理回退事件
     */
    fun onWindowKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        // contentWeb decides whether it consumes the key and returns that result; the callback
        // only closes the window.
        return contentWeb.onWindowKeyEvent(keyCode, event) {
            updateWindowControl(it)
        }
    }


    /**
     * 从chat窗口退出时，更新window的显示方式
     */
    private fun updateWindowControl(showHomeContent: Boolean) {
        // true keeps the chat window open; false closes it.
        if (!showHomeContent) {
            windowControl.closeChatWindow(true)
        }
    }


    fun onWindowStateChanged(window: AbsWindow?, action: Byte) {
        (windowState as ChatWindowVModel3).onWindowStateChanged(window, action)
    }


    /**
     * Returns the launched Job so a caller can join or cancel the emit, which suspends until the
     * collector takes the event.
     */
    fun sendEvent(event: ChatViewEvent): Job = scope.launch {
        eventFlow.emit(event)
    }


    fun requestIdOf(context: ChatWindowContext): String = context.requestId


    /**
     * Listeners are removed before the scope is cancelled, so no bridge or dialog callback arrives
     * after cancellation.
     */
    private fun destroy() {
        // 恢复状态
        keepAlive.resetKeepAlive()
        // 移除bridge事件的回调
        contentWeb.messageBridger.removeListener(this)
        // 退出回收动画
        animationControl.destroy()
        BookShelfFeedLoadCallback.getInstance().removeListener(this)
        chatWindowContext.logTrace.i("ChatWindowVModel", "destroy")
        ChatTrace.finish(requestIdOf(chatWindowContext))
        // Cancels the event collector, any pending sendEvent jobs and work the child models
        // started in this scope.
        scope.cancel()
    }

    /**
     * Forwards every collected value to the model's onChatEvent.
     */
    private class ChatEventCollector(private val model: ChatViewVModel) : FlowCollector<ChatViewEvent> {
        override suspend fun emit(value: ChatViewEvent) {
            model.onChatEvent(value)
        }
    }

    private fun onChatEvent(event: ChatViewEvent) {
        // Only HorizontalMenuAdapter triggers the native first-show report; every other event is
        // ignored.
        when (event) {
            ChatViewEvent.HorizontalMenuAdapter -> {
                ChatShowReporter.reportNativeFirstShow(chatWindowContext)
            }
            else -> {

            }
        }
    }
}
