package com.alrivik.feature.aichat.vmodel

import com.alrivik.chat.config.ImageSugData
import com.alrivik.chat.function.FunctionItem

/** One-off events of the capture confirmation page ([AIChatConfirmationVModel.getEvents]). */
sealed class ConfirmationEvent {
    /** The chat is being opened. */
    object Loading : ConfirmationEvent()

    /** The page was laid out and shows. */
    object DismissEvent : ConfirmationEvent()

    /** The input box is to be cleared. */
    object ClearInput : ConfirmationEvent()

    /** The functions offered for the picture are shown. */
    class ResultEvent(val result: List<FunctionItem>) : ConfirmationEvent()

    /** The suggested queries are shown. */
    class ErrorEvent(val error: List<ImageSugData>) : ConfirmationEvent()
}
