/*
 * Action result payload: a deleted flag that reads false when absent, plus the affected task under
 * "task".
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class AiAgentTaskActionData {
    @JSONField(name = "deleted")
    var deleted: Boolean = false
    @JSONField(name = "task")
    var taskData: TaskData? = null
}
