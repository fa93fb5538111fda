/*
 * Holds one task's click and show counters, each with a day string, read and written by fastjson
 * under the snake_case keys given, while @Keep stops the class and its fields from being stripped.
 */
package com.alrivik.feature.homepage.operation.chatentry

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class ChatOperationFatigueData {
    @JSONField(name = "task_id")
    var taskId: String? = null

    @JSONField(name = "click_times")
    var clickTimes = 0

    @JSONField(name = "click_times_day")
    var clickTimesDay = 0

    @JSONField(name = "click_day")
    var clickDay: String? = null

    @JSONField(name = "show_times")
    var showTimes = 0

    @JSONField(name = "show_times_day")
    var showTimesDay = 0

    @JSONField(name = "show_day")
    var showDay: String? = null
}
