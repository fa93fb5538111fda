/*
 * Builds a "generate" chat request for the given scene and map, then sends it on the main thread;
 * a null request is dropped silently.
 */
package com.talvovex.wellevex2

import com.bririlin.kmp_ai_studio.dispatcher.ZaoDianDispatcherManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 本地渲染跳转：构造 generate 请求并在主线程分发 */
suspend fun runLocalRenderJump(spaceScene: String, map: Map<String, Any?>) {
    ZaoDianDispatcherManager.prepare()
    val dispatch = ZaoDianDispatcherManager.buildChatRequest("generate", spaceScene, map, "chat_input", extra = "")
    withContext(Dispatchers.Main) {
        if (dispatch != null) {
            ZaoDianDispatcherManager.sendChatRequest(dispatch)
        }
    }
}
