package com.alrivik.chat_native.input

import app.chat.model.QcQuestion
import com.alrivik.chat_native.InputCommand

/**
 * The events the input bar's view model sends to the input bar's view (show or hide parts of it,
 * fill its text) and takes from the content area.
 */
sealed class InputEvent {

    object ShowInputBar : InputEvent()

    /** Hides the input bar; withAnim tells whether it slides out. */
    data class HideInputBar(val withAnim: Boolean = true) : InputEvent()

    object ResetInputBar : InputEvent()

    object ShowSoftInput : InputEvent()

    object HideSoftInput : InputEvent()

    object TextClearFocus : InputEvent()

    object HideBottomPanel : InputEvent()

    object HideBottomAlbum : InputEvent()

    object HideFloatAlbum : InputEvent()

    object CheckAndHideBottomMoreLayer : InputEvent()

    object OnWindowStop : InputEvent()

    /** Puts text into the edit box; selectEnd moves the cursor to its end. */
    data class ShowText(val text: String, val selectEnd: Boolean) : InputEvent()

    /** The content area above the bar was touched (down is true while pressed). */
    data class OnContentTouch(val down: Boolean) : InputEvent()

    /** A suggested question of the welcome page was tapped. */
    data class OnTopicPaaClick(val query: String?) : InputEvent()

    /** A clarify card of a deep-research answer sent a command. */
    data class OnDRSClarifyEvent(val cmd: String, val extra: String?) : InputEvent()

    /** The edit layer asks the bar to run an input command. */
    data class OnInputCommand(val command: InputCommand) : InputEvent()

    /** A sent question is being modified: its text parts and images go back into the bar. */
    data class TopicPaaState(
        val question: String?,
        val body: String?,
        val suffix: String?,
        val images: List<QcQuestion>?
    ) : InputEvent()
}
