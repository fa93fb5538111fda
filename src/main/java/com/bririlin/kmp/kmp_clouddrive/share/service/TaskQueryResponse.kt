package com.bririlin.kmp.kmp_clouddrive.share.service

/** 查询分享任务状态的返回（GET /1/clouddrive/task），data 为任务的原始数据 */
class TaskQueryResponse(response: BaseResponse? = null) : CloudShareResponse(response)
