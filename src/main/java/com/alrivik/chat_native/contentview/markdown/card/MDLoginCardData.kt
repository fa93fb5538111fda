package com.alrivik.chat_native.contentview.markdown.card

import androidx.annotation.Keep

/** Content of the login card: the text it shows above its login button. */
@Keep
data class MDLoginCardData(
    var title: String? = null
)
