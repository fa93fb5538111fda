/*
 * Carries a task's nested detail from JSON: a finish time plus three optional lists of messages,
 * actions and redirect entries.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class TaskDetail {
    @JSONField(name = "finishAt")
    var finishAt: Long = 0

    @JSONField(name = "message")
    var message: List<TaskMessage>? = null

    @JSONField(name = "actions")
    var actions: List<Action>? = null

    @JSONField(name = "redirectUrl")
    var redirectUrl: List<RedirectUrl>? = null
}
