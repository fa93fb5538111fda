/*
 * A redirect target pairing a type string with a URL, both staying null when the JSON omits them.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class RedirectUrl {
    @JSONField(name = "type")
    var type: String? = null
    @JSONField(name = "url")
    var url: String? = null
}
