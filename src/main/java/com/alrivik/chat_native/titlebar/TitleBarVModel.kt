/*
 * Holds the chat title bar's state as a StateFlow and turns title bar clicks into events on the
 * chat view model, the window control and the reporters. On construction it works out the initial
 * TTS switch from the agent config and a stored biz string, mirrors it into EnabledFlagHolder and
 * reports it. It also keeps isShow in step with the edit helper. Back clicks close the window,
 * waiting briefly first if input is active, and new-chat clicks pass a login check before a
 * session starts.
 */
package com.alrivik.chat_native.titlebar

import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alrivik.chat.window.WindowControl
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.input.InputBarIntent
import com.alrivik.chat_native.slide.session.SessionChatEvent
import com.alrivik.chat_native.window.ChatViewVModel
import com.alrivik.ui.toast.ToastManager
import com.bririlin.kmp.base.tts.ChatTTSManager
import app.chat.util.EnabledFlagHolder
import app.chat.report.ChatCommonReporter
import app.bridge2.ControlEventHub
import chatlogin.ChatLoginChecker
import chatlogin.LoginCheck
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TitleBarVModel(
    lifecycle: LifecycleOwner,
    private val config: TitleBarConfig,
    private val context: ChatContext,
    private val chatVM: ChatViewVModel,
    private val windowControl: WindowControl
) {

    /**
     * Only this class writes the state; observers get the read-only view below.
     */
    private val _state = MutableStateFlow(ChatTitleState())
    val state: StateFlow<ChatTitleState> = _state.asStateFlow()

    init {
        // TTS starts on here only when CMS data is enabled and EnabledFlagHolder.isEnabled returns
        // true for the config's textToSpeech flag and the current spec; otherwise the holder is
        // set false.
        val isWaigaoEnable = if (context.agentConfig.chatCmsData.isEnabled()) {
            EnabledFlagHolder.isEnabled(context.agentConfig.textToSpeech.enable, context.agentManager.getSpec())
        } else false
        EnabledFlagHolder.setEnabled(isWaigaoEnable)
        if (isWaigaoEnable) _state.value = _state.value.let { it.copy(endIconState = it.endIconState.copy(isTtsOn = true)) }
        // Title is shown only while the edit helper has no pending action
        lifecycle.lifecycleScope.launch(Dispatchers.Main.immediate) {
            context.editHelper.state.collect {
                // The emitted value is not read; each emission only triggers re-reading
                // hasPendingAction, the same rule refresh applies.
                _state.update { state -> state.copy(isShow = !context.editHelper.hasPendingAction()) }
            }
        }
        // The stored string written by toggleTts can only switch TTS on here: CMS disabled but
        // stored "true" still gives isTtsOn true and the holder set true.
        if (context.agentManager.getSpec().getBizString("agent_tts_enable", null) == "true") {
            _state.value = _state.value.let { it.copy(endIconState = it.endIconState.copy(isTtsOn = true)) }
            EnabledFlagHolder.setEnabled(true)
        }
        // Runs after both checks, so the reported value is the final initial state.
        ChatCommonReporter.reportTtsShow(context, if (_state.value.endIconState.isTtsOn) "on" else "off")
    }

    fun getConfig() = config

    /**
     * Declared after init, so it is not yet initialized while init runs; init uses
     * lifecycle.lifecycleScope directly.
     */
    private val lifecycleScope = lifecycle.lifecycleScope

    fun onBackClick() {
        val inputBar = chatVM.getInputBarViewModel()
        // An open keyboard or active voice input defers the close until the keyboard has been
        // asked to hide.
        val needConfirmClose = inputBar.isKeyboardShown() || inputBar.isVoiceInputOn()
        if (!needConfirmClose) {
            windowControl.setBackHandled(true)
            ChatCommonReporter.reportExitClick(context)
        } else {
            inputBar.dispatch(InputBarIntent.HideKeyboard)
            val isIme = inputBar.isKeyboardShown()
            lifecycleScope.launch {
                // Waits 300 ms if the keyboard still reads as shown after the hide request, else
                // 100 ms, before marking back handled.
                delay(if (isIme) 300 else 100)
                windowControl.setBackHandled(true)
                ChatCommonReporter.reportExitClick(context)
            }
        }
        // Runs at once in both branches, so it fires before any delayed close.
        TitleBarTracker.trackCloseClick(context)
        chatVM.reportStayTimeIfNeed()
    }

    fun onNewChatClick() {
        chatVM.dispatchEvent(TitleBarAction.NewChatClick)
    }

    fun onHistoryClick() {
        chatVM.dispatchEvent(TitleBarAction.HistoryClick)
    }

    fun showConfirmDialog() {
        chatVM.inputState.checkLogin(LoginCheck.NewChat) {
            startNewSession(it)
        }
    }

    private fun startNewSession(isLoggedIn: Boolean) {
        if (isLoggedIn) {
            // The click is reported with whether the session is already fresh; a fresh session
            // only gets a toast, and nothing is dispatched.
            val isFreshChat = chatVM.checkSessionState()
            ChatCommonReporter.reportNewChatClick(context, isFreshChat)
            if (chatVM.checkSessionState()) {
                ToastManager.getInstance().showToast("当前已是新会话", Toast.LENGTH_SHORT)
                return
            }
            chatVM.dispatchEvent(SessionChatEvent.NewSession)
        }
    }

    fun toggleTts() {
        // State flips first so the UI updates at once; the holder update, the biz string read back
        // in init, and stopping all TTS sessions on switch-off run in a coroutine.
        _state.value = _state.value.let { it.copy(endIconState = it.endIconState.copy(isTtsOn = !it.endIconState.isTtsOn)) }
        val isOn = _state.value.endIconState.isTtsOn
        ChatCommonReporter.reportTtsClick(context, if (isOn) "on" else "off")
        lifecycleScope.launch {
            EnabledFlagHolder.setEnabled(isOn)
            context.agentManager.getSpec().putBizString("agent_tts_enable", isOn.toString())
            if (isOn.not()) ChatTTSManager.stopAllSessions()
        }
    }

    fun onBackPressed(): Boolean {
        // True means the chat view model took the back press as a BackPressEvent; false leaves it
        // to the caller.
        if (chatVM.shouldInterceptBack()) {
            chatVM.dispatchEvent(BackPressEvent)
            return true
        }
        return false
    }

    /** Re-reads what the bar shows: the title while the edit helper has no pending action. */
    fun refresh() {
        _state.update { state -> state.copy(isShow = !context.editHelper.hasPendingAction()) }
    }

    fun reportTtsStatus() {
        ChatCommonReporter.reportTtsShow(context, if (_state.value.endIconState.isTtsOn) "on" else "off")
    }

}
