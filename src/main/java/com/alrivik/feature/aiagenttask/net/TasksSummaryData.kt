/*
 * Pairs an optional Counter with an optional list of TaskData, both read from JSON.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class TasksSummaryData {
    @JSONField(name = "counter")
    var counter: Counter? = null

    @JSONField(name = "tasks")
    var tasks: List<TaskData>? = null
}
