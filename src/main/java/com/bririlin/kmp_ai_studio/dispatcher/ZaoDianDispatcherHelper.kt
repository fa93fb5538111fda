/*
 * Initializes the dispatcher manager in an app-scope coroutine, builds a "generate" request, and
 * sends it on the main thread.
 */
package com.bririlin.kmp_ai_studio.dispatcher

import com.bririlin.kmp.base.kmp_base.AppContextProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

@Serializable
object ZaoDianDispatcherHelper {
    /**
     * 初始化调度器后创建 "generate" 请求，并在主线程发送
     * @param scene 场景
     */
    fun generate(params: Map<String, Any>, scene: String) {
        AppContextProvider.appScope().launch {
            // Init runs first in the same coroutine, so the request is built only after setup
            // returns.
            ZaoDianDispatcherManager.instance.init()
            val chatRequest = ZaoDianDispatcherManager.instance.createRequest(type = "generate", scene = scene, params = params, inputText = "chat_input", extra = "")
            withContext(Dispatchers.Main) {
                // If createRequest returns null, nothing is sent.
                chatRequest?.let {
                    ZaoDianDispatcherManager.instance.sendChat(it)
                }
            }
        }
    }
}
