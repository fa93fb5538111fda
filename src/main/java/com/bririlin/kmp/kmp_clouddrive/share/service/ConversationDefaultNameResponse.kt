/*
 * Reads default_name from the plain data map. A number value such as 12 comes back as "12", and a
 * missing or null value as an empty string.
 */
package com.bririlin.kmp.kmp_clouddrive.share.service

/** 新建会话时的默认名称，取 data 的 default_name，没有时为空串 */
class ConversationDefaultNameResponse(response: BaseResponse? = null) : CloudGroupResponse(response) {
    val defaultName: String
        get() = data?.get("default_name")?.toString().orEmpty()
}
