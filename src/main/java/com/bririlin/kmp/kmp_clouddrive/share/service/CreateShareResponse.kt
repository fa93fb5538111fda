package com.bririlin.kmp.kmp_clouddrive.share.service

/** 创建分享任务的返回（POST /1/clouddrive/share），data 为原始任务数据 */
class CreateShareResponse(response: BaseResponse? = null) : CloudShareResponse(response)
