/*
 * Task action response: the inherited code, msg and reqId fields plus the action result under
 * "data".
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class AiAgentTaskAction : BaseAiAgentTaskData() {
    @JSONField(name = "data")
    var taskActionData: AiAgentTaskActionData? = null
}
