/*
 * Same flow as the local render jump, except that a null spaceScene becomes "text_to_image".
 */
package com.talvovex.wellevex2

import com.bririlin.kmp_ai_studio.dispatcher.ZaoDianDispatcherManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** tab 生成跳转：构造 generate 请求（默认 text_to_image）并在主线程分发 */
suspend fun runTabGenerateJump(spaceScene: String?, map: Map<String, Any?>) {
    ZaoDianDispatcherManager.prepare()
    val dispatch = ZaoDianDispatcherManager.buildChatRequest("generate", spaceScene ?: "text_to_image", map, "chat_input", extra = "")
    withContext(Dispatchers.Main) {
        // buildChatRequest may return null, in which case nothing is sent and the caller is not
        // told.
        if (dispatch != null) {
            ZaoDianDispatcherManager.sendChatRequest(dispatch)
        }
    }
}
