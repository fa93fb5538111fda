/*
 * Fastjson model pairing an action string, empty by default, with an optional list of confirmation
 * prompts.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class Action {
    @JSONField(name = "confirm")
    var confirm: List<Confirm>? = null
    @JSONField(name = "action")
    var action: String? = ""
}
