/*
 * Shared response envelope: a numeric code, a message and a request id, defaulting to 0 and empty
 * strings when absent.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
open class BaseAiAgentTaskData {
    @JSONField(name = "code")
    var code: Int = 0

    @JSONField(name = "msg")
    var msg: String? = ""

    @JSONField(name = "reqId")
    var reqId: String? = ""
}
