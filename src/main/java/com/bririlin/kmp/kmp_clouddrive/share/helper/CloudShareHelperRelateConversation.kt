/*
 * Links or unlinks a share and a conversation through the service, tells the optional callback the
 * outcome, then traces the event.
 */
package com.bririlin.kmp.kmp_clouddrive.share.helper

import com.bririlin.kmp.kmp_clouddrive.share.CloudShareTrace
import com.bririlin.kmp.kmp_clouddrive.share.service.CloudShareService

/**
 * 关联/取消关联会话
 */
suspend fun relateConversation(pwdId: String, conversationId: String, cancelRelate: Boolean, callback: ((Boolean) -> Unit)?) {
    val response = CloudShareService.relateConversation(pwdId, conversationId, cancelRelate)
    
    // The callback runs before tracing; a null callback skips it, but the event is still traced.
    if (response.isSuccess) {
        callback?.invoke(true)
    } else {
        callback?.invoke(false)
    }
    
    // Booleans are sent as "1" or "0".
    CloudShareTrace.getInstance().traceEvent(
        "share_relate_conversation",
        mapOf(
            "dim_8" to pwdId,
            "dim_9" to conversationId,
            "dim_10" to if (cancelRelate) "1" else "0",
            "dim_11" to if (response.isSuccess) "1" else "0",
            "dim_12" to response.errCode.toString()
        )
    )
}
