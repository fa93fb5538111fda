package com.alrivik.feature.aichat

import app.deeplink.CloudDriveServiceHolder
import app.deeplink.DeepLinkHandler
import app.request.AdRequestParams
import app.request.HandlerRegistrar
import app.request.RequestMatcher

/**
 * Registers the AI chat routes of [AiChatRouteRegistrar] with the app.deeplink router, which takes
 * DeepLinkHandlers: each route's matcher is handed on as one.
 */
object AiChatDeepLinkRegistry {

    fun register(holder: CloudDriveServiceHolder) {
        AiChatRouteRegistrar.registerRoutes(HandlerRegistrar { tech, biz, module, matcher ->
            holder.dispatch(tech, biz, module, asDeepLinkHandler(matcher))
        })
    }

    private fun asDeepLinkHandler(matcher: RequestMatcher): DeepLinkHandler {
        if (matcher is DeepLinkHandler) {
            return matcher
        }
        return object : DeepLinkHandler {
            override fun matches(params: AdRequestParams?): Boolean = matcher.matches(params)
        }
    }
}
