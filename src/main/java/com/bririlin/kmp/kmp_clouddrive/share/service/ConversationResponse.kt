package com.bririlin.kmp.kmp_clouddrive.share.service

/** 创建会话的返回，data 中的 conversation 为新会话 */
class ConversationResponse(response: BaseResponse? = null) : CloudGroupResponse(response)
