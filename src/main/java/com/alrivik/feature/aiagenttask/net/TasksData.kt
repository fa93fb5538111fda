/*
 * Wraps a list of TaskData parsed from JSON together with a hasMore flag.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class TasksData {
    @JSONField(name = "hasMore")
    var hasMore: Boolean = false

    @JSONField(name = "tasks")
    var tasks: List<TaskData>? = null
}
