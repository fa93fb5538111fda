/*
 * Task list response: the inherited status fields plus the task collection under "data".
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class AiAgentTaskListData : BaseAiAgentTaskData() {
    @JSONField(name = "data")
    var data: TasksData? = null
}
