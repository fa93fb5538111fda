package com.alrivik.chat.function

import androidx.annotation.Keep

/** One function of a function response (ResponseData.function): its name, the page it loads and its scene. */
@Keep
class ResponseFunction {

    var name: String? = null
    var load_url: String? = null
    var scene: String? = null
}
