/*
 * Connects the input bar's voice button to the voice assistant host. The editor calls the toolbar
 * callbacks, and onStart calls enterVoiceInputState. That method stops TTS, derives a height from
 * the editor's screen position, opens the assistant and posts voiceDialogCallback over MessageBus.
 * The callback receives recognized text or an error code. Text is either placed in the editor or
 * sent through ability.send, and errors are reported via inputTracker. voiceTrace is shared:
 * onEnabled creates a fresh record, and the callback reports into it.
 */
package com.alrivik.chat_native.input.handler

import chat.bridge.ImageSelectCallback
import app.chat.config.AiChatConfig
import chattool.ChatToolAbility
import com.bririlin.browser.R
import com.bririlin.kmp.base.tts.ChatTTSManager
import com.alrivik.chat.trace.TraceRecord
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.input.ChatInputAction
import com.alrivik.chat_native.input.InputQuery
import com.alrivik.chat_native.input.InputQuerySource
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.model.InputBarVModel
import com.ucweb.common.util.msg.MessageDef
import config.ViewSizeConfig
import app.brarelor.listener.BrareLorContainer
import app.brarelor.listener.CustomViewPlugin
import app.brarelor.listener.ToolbarListener
import kotlinx.coroutines.launch
import app.log.FallbackDelegatingLogger
import messaging.MessageBus
import app.util.BarHeightUtils
import app.toast.ToastHelper
import voiceassist.VoiceAssistantHost
import voicetrace.VoiceTraceHelper

class ChatVoiceInputHandler(
    private val inputBarModel: InputBarVModel,
    val editor: BrareLorContainer,
    private val bizContext: ChatContext,
    val ability: ChatToolAbility,
) : ToolbarListener, CustomViewPlugin {
    /**
     * Trace record of the current voice session. onEnabled replaces it, and the callback creates
     * one if none exists yet, so reports always have a record.
     */
    private var voiceTrace: TraceRecord? = null

    fun enterVoiceInputState() {
        // TTS is stopped in the model's coroutine scope, and the rest of this method goes on
        // without waiting for it.
        inputBarModel.scope.launch {
            ChatTTSManager.stopAllSessions()
        }
        val pos = IntArray(2)
        editor.view.getLocationOnScreen(pos)
        // pos[1] is the editor's top y on screen, and adding measuredHeight gives its bottom edge.
        // Example: top 1500 and height 120 give 1620.
        val topOfBrareLor = pos[1] + editor.view.measuredHeight
        // Continuing the example, 1620 − config height 900 − status bar 60 + minSize 40 = 700 px.
        // The same value goes to the assistant and to the ShowVoiceDialog effect.
        val keyboardHeight = topOfBrareLor - ViewSizeConfig.INSTANCE.height - BarHeightUtils.getStatusBarHeight() + ViewSizeConfig.INSTANCE.minSize
        val agentId = bizContext.agentConfig.bizId.agentId
        bizContext.logTrace.info(TAG, "showVoiceDialog called")

        VoiceAssistantHost.host().callEvoVoiceAssistant(
            VOICE_FROM_CHAT,
            agentId,
            keyboardHeight,
            if (bizContext.hasValidConfig()) bizContext.agentConfig.meta.agentType else null,
            fixImeShow = AiChatConfig.isFixImeShowEnabled()
        )
        // Hands voiceDialogCallback under the key "callback" to the handler of
        // MSG_UPDATE_AI_VOICE_VIEW_STATE. onFocus posts the same message with a "cancel" key
        // instead.
        MessageBus.instance.post(
            MessageDef.MSG_UPDATE_AI_VOICE_VIEW_STATE,
            0,
            0,
            mutableMapOf<String, Any>("callback" to voiceDialogCallback)
        )
        inputBarModel.registerEffectHandler(ChatInputAction.ShowVoiceDialog(true, keyboardHeight))
    }

    /**
     * This property is initialized at construction, so it already exists when enterVoiceInputState
     * posts it.
     */
    private val voiceDialogCallback = object : ImageSelectCallback {
        override fun onResult(path: String?) {
            if (voiceTrace == null) {
                voiceTrace = VoiceTraceHelper.createRecord()
            }
            // The report runs before the empty check, so a null or empty result is still traced as
            // a success with code "0".
            VoiceTraceHelper.report(voiceTrace!!, true, path, "0")
            FallbackDelegatingLogger.instance.log(TAG, "showVoiceDialog onResult $path")
            if (!path.isNullOrEmpty()) {
                // The text always reaches the model first. If ability.isFileInvalid, the editor
                // switches to multi-line voice mode holding the text. Otherwise the text is sent
                // at once with the current upload session and the VOICE source.
                inputBarModel.registerEffectHandler(ChatInputAction.OnInputTextChange(path, ability.isModifyQuery))
                if (ability.isFileInvalid) {
                    editor.switchVoiceMode(
                        true,
                        BrareLorStatus.MULTI_LINE
                    )
                    editor.getInputEditText().setText(path)
                } else {
                    ability.send(
                        path,
                        null,
                        editor.getInputState().uploadResult as UploadSession?,
                        InputQuery(
                            querySource = InputQuerySource.VOICE
                        )
                    )
                }
            }
        }

        override fun onDismiss() {
            FallbackDelegatingLogger.instance.log(TAG, "showVoiceDialog onDismiss")
        }

        override fun onError(errorCode: Int) {
            if (voiceTrace == null) {
                voiceTrace = VoiceTraceHelper.createRecord()
            }
            VoiceTraceHelper.report(voiceTrace!!, false, "", errorCode.toString())
            val inputBarState = ability.inputBarState
            FallbackDelegatingLogger.instance.log(TAG, "showVoiceDialog onError errorCode = $errorCode")
            // Listed codes map to fixed report codes, and any other code is reported as its own
            // decimal string. For example, 10086 gives "2" and 42 gives "42".
            when (errorCode) {
                1 -> inputBarModel.inputTracker.reportVoiceBoxSend(
                    "",
                    "3", inputBarState
                )

                2 -> inputBarModel.inputTracker.reportVoiceBoxSend(
                    "",
                    "4", inputBarState
                )

                3 -> inputBarModel.inputTracker.reportVoiceBoxSend(
                    "",
                    "5", inputBarState
                )

                10086 -> inputBarModel.inputTracker.reportVoiceBoxSend(
                    "",
                    "2", inputBarState
                )

                240100 -> inputBarModel.inputTracker.reportVoiceBoxSend(
                    "",
                    "1", inputBarState
                )

                999999999 -> inputBarModel.inputTracker.reportVoiceBoxSend(
                    "",
                    "-1", inputBarState
                )

                else -> inputBarModel.inputTracker.reportVoiceBoxSend(
                    "",
                    errorCode.toString(), inputBarState
                )
            }
        }
    }

    fun onAttach() {
    }

    /** Stops a running voice input; the voice bar goes back to its idle look. */
    fun stop() {
        editor.stopVoiceInput()
    }

    /** The input panel turned voice input on or off: the editor enters or leaves voice mode. */
    fun setVoiceInputActive(active: Boolean) {
        editor.setVoiceMode(active)
    }

    /** The input panel started or stopped recording; the bar's voice, tool and file parts read it. */
    fun setVoiceInputRecording(recording: Boolean) {
        editor.getEditorContext().setRecording(recording)
    }

    /** The input panel paused or resumed the voice input; a paused input does not count as recording. */
    fun setVoiceInputPaused(paused: Boolean) {
        // Resuming sets recording back to true, whatever the state was before the pause.
        editor.getEditorContext().setRecording(!paused)
    }

    fun onDetach() {
    }

    override fun onStart() {
        enterVoiceInputState()
        inputBarModel.inputTracker.reportVoicePressClick(ability.inputBarState)
    }

    override fun onStop() {
        // Only shows the too-short toast; nothing is closed or reset here.
        ToastHelper.showToastById(R.string.ai_chat_intpuBar_voice_click_too_short, 1)
    }

    override fun onEnabled(isSend: Boolean) {
        // Each end of the voice bar starts a new trace record. With isSend, the editor also
        // returns to single-line, non-voice mode.
        voiceTrace = VoiceTraceHelper.createRecord()
        bizContext.logTrace.info(TAG, "onVoiceBarEnd called")
        MessageBus.instance.post(MessageDef.MSG_HIDE_AI_VOICE_SEARCH)
        if (isSend) {
            editor.switchVoiceMode(
                false,
                BrareLorStatus.SINGLE_LINE
            )
        }
    }

    override fun onFocus(isCancel: Boolean) {
        MessageBus.instance.post(
            MessageDef.MSG_UPDATE_AI_VOICE_VIEW_STATE,
            0,
            0,
            hashMapOf<String, Any>("cancel" to isCancel)
        )
    }

    override fun onToggle(isUnFocus: Boolean) {
        bizContext.logTrace.info(TAG, "onVoiceBarCancel called")
        inputBarModel.inputTracker.reportVoiceBoxCancel(ability.inputBarState)
        // The cancel report and the hide-page message happen on every toggle. Voice mode is left
        // only when isUnFocus is true.
        if (isUnFocus) {
            editor.switchVoiceMode(
                false,
                BrareLorStatus.SINGLE_LINE
            )
        }
        MessageBus.instance.post(MessageDef.MSG_HIDE_AI_VOICE_PAGE)
    }

    /**
     * With isSend, voice input is exited and a display is reported. Otherwise the input is
     * restored only from multi-line status. In both cases the click is reported and isSend is
     * saved as the last input mode.
     */
    fun onVoiceInputFrom(isSend: Boolean, from: String) {
        if (isSend) {
            ability.exitVoiceInput()
            inputBarModel.inputTracker.reportVoiceBoxDisplay(ability.inputBarState, from)
        } else {
            if (editor.getInputState().status == BrareLorStatus.MULTI_LINE) {
                ability.restoreInput()
            }
        }
        inputBarModel.inputTracker.reportVoiceButtonClick(isSend, from, ability.inputBarState)
        inputBarModel.saveLastInputMode(isSend)
    }

    companion object {
        private const val TAG = "ChatVoiceInputHandler"
        private const val VOICE_FROM_CHAT = 2
    }
}
