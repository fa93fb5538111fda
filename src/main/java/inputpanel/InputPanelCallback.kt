package inputpanel

import android.view.View

/**
 * What the chat input panel reports to its layer: the edit text ready or clicked, typed and
 * quoted text, the panel height, the keyboard, and the voice input states.
 */
interface InputPanelCallback {
    fun onEditTextReady()

    fun onEditTextClick()

    fun onTextInput(text: String)

    /** The input was sent ([text] with the result of its files' upload, if any). */
    fun onConfirm(text: String, uploadResult: Any?)

    /** Text quoted from an answer arrived for the input. */
    fun onReferenceTextReceived(text: String)

    /** The panel is showing ([show]) or hiding, [progress] of the way. */
    fun onHeightChanged(show: Boolean, progress: Float)

    fun onBarClick(view: View)

    fun onKeyboardVisibility(isKeyboardVisible: Boolean)

    fun onImeVisibilityChanged(visible: Boolean)

    fun onKeyboardHeightChanged(visible: Boolean, heightPx: Int)

    /** The user picked where the input comes from; [showSoftKeyboard] when typing follows. */
    fun onSourceSelected(showSoftKeyboard: Boolean, source: String)

    fun onRightButtonCancel(tag: Any?)

    fun stopVoiceInput()

    fun setVoiceInputActive(active: Boolean)

    fun setVoiceInputPaused(paused: Boolean)

    fun setVoiceInputRecording(recording: Boolean)

    fun onVoiceInputFrom(active: Boolean, from: String)

    fun onVoiceInputCanceled()
}
