package com.alrivik.chat_native.switchmodel

import androidx.annotation.Keep

/** One model of the switch: its name and code, its description and the tag of its change. */
@Keep
class QWChatModelItem {
    var modelName: String? = null
    var modelCode: String? = null
    var describe: String? = null
    var changeType: String? = null
    var defaultModel: Boolean = false

    /** Whether this is the model the user has chosen. */
    var picked: Boolean = false
}
