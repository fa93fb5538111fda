package com.alrivik.chat.function

import androidx.annotation.Keep

/** One suggested query of a function response (ResponseData.suggest). */
@Keep
class SugItem {

    var sug: String? = null
    var type: String? = null
    var url: String? = null
}
