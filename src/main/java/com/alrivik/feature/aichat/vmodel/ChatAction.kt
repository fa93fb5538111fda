package com.alrivik.feature.aichat.vmodel

import android.graphics.Bitmap
import android.graphics.Rect
import com.alrivik.chat.config.ImageSugData
import com.alrivik.chat.function.FunctionItem

/** What the capture confirmation page asks its view model to do ([AIChatConfirmationVModel.doAction]). */
sealed class ChatAction {
    /** The page is closed. */
    object Dismiss : ChatAction()

    /** Ask for the functions and suggestions offered for the (cropped) picture. */
    object RequestFunction : ChatAction()

    /** Decode the original picture. */
    object DecodeBitmap : ChatAction()

    /** The typed text changed. */
    class UpdateText(val content: String?) : ChatAction()

    /**
     * Crop the picture: with a [bitmap] it is the cropped picture to use; without one the crop page
     * opens on the original, [payload] being where the picture shows on the page.
     */
    class CropAction(val bitmap: Bitmap? = null, val payload: Rect? = null) : ChatAction()

    /** Send the typed text. */
    class SendText(val content: String?) : ChatAction()

    /** Send the suggestion [data] shown at [index]. */
    class SendSuggestion(val data: ImageSugData, val index: Int) : ChatAction()

    /** The voice input is (or is no longer) being cancelled. */
    class SetCancelMode(val cancel: Boolean) : ChatAction()

    /** Show or hide the voice input. */
    class VoiceToggle(val isShow: Boolean) : ChatAction()

    /** Send what the voice input recognised. */
    class SendVoice(val text: String?) : ChatAction()

    /** Run the function [functionItem] shown at [index]. */
    class RunFunction(val index: Int, val functionItem: FunctionItem) : ChatAction()

    /** Send [text] from the input box. */
    class SendMidVqa(val text: String) : ChatAction()

    /** Send the cropped [bitmap] with [text] (or ask to solve it when there is no text). */
    class SendMidCamera(val bitmap: Bitmap, val text: String) : ChatAction()
}
