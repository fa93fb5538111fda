package com.alrivik.feature.relay.req

/** Response of the task detail request. */
class TaskDetailRespData : BaseRespData() {
    var taskDetailData: TaskDetailData? = null
}
