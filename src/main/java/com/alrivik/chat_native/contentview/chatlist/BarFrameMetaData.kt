package com.alrivik.chat_native.contentview.chatlist

import androidx.annotation.Keep
import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc

/** The status bar frame of an answer: every document the bar lists. */
@Keep
data class BarFrameMetaData(
    var allBarFrame: List<RelatedDoc>? = null,
) {
    /** Whether the frame lists any document. */
    fun hasValidData(): Boolean = !allBarFrame.isNullOrEmpty()
}
