/*
 * Models one task as fastjson parses it from JSON, with each property bound to the key named in
 * its JSONField annotation and an optional nested TaskDetail.
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class TaskData {
    @JSONField(name = "serverId")
    var serverId: String? = ""

    @JSONField(name = "serverName")
    var serverName: String? = ""

    @JSONField(name = "serverIcon")
    var serverIcon: String? = ""

    @JSONField(name = "offset")
    var offset: Long = 0

    @JSONField(name = "taskId")
    var taskId: String? = ""

    @JSONField(name = "taskName")
    var taskName: String? = ""

    @JSONField(name = "taskStatus")
    var taskStatus: Int = 0

    @JSONField(name = "taskStatusName")
    var taskStatusName: String? = ""

    @JSONField(name = "createTime")
    var createTime: Long = 0

    /**
     * Unlike createTime, this property is nullable, so it can hold null even though it starts at
     * 0.
     */
    @JSONField(name = "updateTime")
    var updateTime: Long? = 0

    @JSONField(name = "detail")
    var detail: TaskDetail ? = null
}
