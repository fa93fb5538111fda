/*
 * Delete response: the inherited code, msg and reqId fields plus the per-task outcomes under
 * "data".
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class AiAgentTaskDelete : BaseAiAgentTaskData() {
    @JSONField(name = "data")
    var taskDeleteData: AiAgentTaskDeleteResult? = null
}
