package com.alrivik.chat_native.switchmodel

import androidx.annotation.Keep

/** The recommendation line shown over the model list. */
@Keep
class QWChatModelRcmd {
    var title: String? = null
}
