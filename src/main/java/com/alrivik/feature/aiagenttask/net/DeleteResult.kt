/*
 * Outcome of deleting one task: its task id, its server id and a numeric code, defaulting to empty
 * strings and 0.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class DeleteResult {
    @JSONField(name = "serverId")
    var serverId: String? = ""
    @JSONField(name = "code")
    var code: Int = 0
    @JSONField(name = "taskId")
    var taskId: String? = ""
}
