package com.bririlin.kmp.kmp_clouddrive.share.service

/** 删除或重试分享任务的返回（POST /1/clouddrive/task/status） */
class DelOrRetryTaskResponse(response: BaseResponse? = null) : CloudShareResponse(response)
