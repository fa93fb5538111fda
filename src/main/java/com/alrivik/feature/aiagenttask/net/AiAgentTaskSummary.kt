/*
 * Summary response: the inherited status fields plus aggregated task summary data under "data".
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class AiAgentTaskSummary : BaseAiAgentTaskData() {
    @JSONField(name = "data")
    var tasksSummaryData: TasksSummaryData? = null
}
