package app.brarelor.listener

import app.control.ChatListener
import chat.input.bar.ChatStateMarker
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.brarelor.component.file.FileDelegateContract

/**
 * The chat editor's view as one [BrareLorView], assembled by the container when applied: the
 * input bar's keyboard/hint/text controls, the file bar's delegate and the chat listener answer
 * their own parts; status, voice mode, typed text and send go through the container and its
 * editor context.
 */
class BrareLorFacade(
    private val container: BrareLorContainer,
    inputAbility: ChatStateMarker,
    fileDelegate: FileDelegateContract,
    chatListener: ChatListener
) : BrareLorView,
    ChatStateMarker by inputAbility,
    FileDelegateContract by fileDelegate,
    ChatListener by chatListener {

    override fun getStatus(): BrareLorStatus = container.getEditorContext().getStatus()

    override fun isMultiLine(): Boolean = getStatus() == BrareLorStatus.MULTI_LINE

    /** Only the voice flag has a counterpart on the container; the second flag is not used. */
    override fun setVoiceMode(animation: Boolean, before: Boolean) {
        container.setVoiceMode(animation)
    }

    override fun switchVoiceMode(multiple: Boolean, status: BrareLorStatus?, startTimestamp: String) {
        container.switchVoiceMode(multiple, status, startTimestamp)
    }

    /** The second flag (true by default, as the container's shouldExpandInput) lets the input expand. */
    override fun changeMultiLineStatus(status: BrareLorStatus, multiple: Boolean) {
        container.changeStatus(status, shouldExpandInput = multiple)
    }

    /** The typed text goes out as the editor's input event. */
    override fun onTextInput(text: String) {
        container.getEditorContext().notifyInput(text)
    }

    /** Sends the typed text: the editor's command event, which the send listeners hear. */
    override fun onSend() {
        container.getEditorContext().notifyCommand(getInputText())
    }
}
