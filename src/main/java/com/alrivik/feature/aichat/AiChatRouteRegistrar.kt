package com.alrivik.feature.aichat

import app.request.HandlerRegistrar

/**
 * Registers deep-link handlers for native routes. obj must be a HandlerRegistrar, or the cast
 * throws. Every route gets its own handler instance, and ai_chat_test goes to
 * SelectionResultHandler.
 */
object AiChatRouteRegistrar {

    /**
     * 注册路由
     */
    fun registerRoutes(obj: Any) {
        (obj as HandlerRegistrar).run {
            register("native", "ai_camera", "home", AiChatDeepLinkHandler())
            register("native", "ai_chat", "home", AiChatDeepLinkHandler())

            register("native", "ai_chat_v2", "home", AiChatDeepLinkHandler())

            register("native", "ai_chat_test", "home", SelectionResultHandler())

            register("native", "ai_chat", "ai_track", AiChatDeepLinkHandler())
            register("native", "ai_chat", "chat", AiChatDeepLinkHandler())
        }
    }

}
