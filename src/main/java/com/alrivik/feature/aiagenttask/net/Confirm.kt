/*
 * One confirmation prompt made of type, title and content strings, each left null when the JSON
 * omits it.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class Confirm {
    @JSONField(name = "type")
    var type: String? = null
    @JSONField(name = "title")
    var title: String? = null
    @JSONField(name = "content")
    var content: String? = null
}
