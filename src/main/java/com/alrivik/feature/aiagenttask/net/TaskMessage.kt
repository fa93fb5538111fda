/*
 * Holds one message from a task's detail: its display text and its own status code.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class TaskMessage {
    @JSONField(name = "display")
    var display: String? = null

    @JSONField(name = "taskStatus")
    var taskStatus: Int = 0
}
