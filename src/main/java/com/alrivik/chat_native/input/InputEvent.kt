package com.alrivik.chat_native.input

import app.chat.model.QcQuestion
import com.alrivik.chat_native.AiToolCommand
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

    object PickFile : InputEvent()

    /** The bar is about to send; fileBarExpanded tells whether the file bar is open. */
    data class PrepareSend(val fileBarExpanded: Boolean) : InputEvent()

    data class SetCameraVisible(val visible: Boolean) : InputEvent()

    data class AlbumMask(val visible: Boolean) : InputEvent()

    data class FileBarShown(val shown: Boolean) : InputEvent()

    /** Text typed into the edit box. */
    data class FillText(val text: String) : InputEvent()

    data class SendTextMessage(val text: String?, val needThinking: Boolean) : InputEvent()

    /** The bar's height or margin changed; bottomOffset is the new bottom offset in pixels. */
    data class LayoutChangeEvent(val force: Boolean, val immediately: Boolean, val bottomOffset: Int) : InputEvent()
}

/** The input bar's own events, sent through the same flow as [InputEvent]. */
sealed class InputBarEvent : InputEvent() {

    object None : InputBarEvent()

    object ResetTextBar : InputBarEvent()

    object Restore : InputBarEvent()

    data class ContentUpdate(val isUpdated: Boolean) : InputBarEvent()

    data class WriteModeChanged(val enabled: Boolean) : InputBarEvent()

    data class SelectTool(val tool: AiToolCommand) : InputBarEvent()

    data class InputContent(val content: String, val extra: String?) : InputBarEvent()

    /** A sent question is edited again: its scene, text, tool params and files. */
    data class EditQuestion(
        val scene: String?,
        val text: String?,
        val params: String?,
        val files: List<app.chat.model.QcQuestion>?
    ) : InputBarEvent()
}
