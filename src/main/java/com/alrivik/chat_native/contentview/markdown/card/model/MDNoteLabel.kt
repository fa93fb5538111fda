/*
 * Holds a note label's name and icon URL, parsed by fastjson; both stay null when their keys are
 * absent.
 */
package com.alrivik.chat_native.contentview.markdown.card.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class MDNoteLabel(
    @JSONField(name = "name")
    var name: String? = null,
    @JSONField(name = "user_icon_url")
    var userIconUrl: String? = null,
)
