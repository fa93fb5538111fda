/*
 * Maps an AI tool item to the handler that runs it. The choice is made first by the item's type
 * string and, for "title_content", by its scene. Every handler is built around the same
 * ChatToolAbility. "select_button" and unknown types return null, so callers must cope with a
 * missing handler.
 */
package com.alrivik.chat_native.input.tools

import elvolia.presenter.ElvoLiaTool
import app.chat.aitool2.AiToolInputHandler
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.tools.ability.ChatAIDeeplinkToolHandler
import com.alrivik.chat_native.input.tools.ability.ChatAIQueryToolHandler
import com.alrivik.chat_native.input.tools.ability.ChatAIRouteToolHandler
import com.alrivik.chat_native.input.tools.content.AiToolContentController
import com.alrivik.chat_native.input.tools.data.AiToolScene
import com.alrivik.chat_native.input.tools.drs.AIDrsHandler
import com.alrivik.chat_native.input.tools.title.TitleToolHandler
import com.alrivik.chat_native.input.tools.translate.AITranslateHandler
import com.alrivik.chat_native.input.tools.translate.QWAITranslateHandler
import chattool.ChatToolAbility
import transition.TransitionFeatureFlags

/**
 * AI 能力 Handler 创建.
 */
object AIToolHandlerFactory {

    fun createHandler(
        aiToolItem: AiToolItem,
        ability: ChatToolAbility
    ): AiToolHost? {
        // Type strings are matched exactly, including case.
        return when (aiToolItem.aiToolItemType) {
            // 路由 AI 工具.
            "router" -> {
                ChatAIRouteToolHandler(ability)
            }
            // 内容 AI 工具.
            "title_content" -> {
                // The scene is compared with each AiToolScene value in turn, and the first match
                // wins. Any other scene, including one not listed here, falls through to
                // AiToolContentController.
                if (aiToolItem.aiToolScene == AiToolScene.AI_CHILD_STORY.value
                ) {
                    AiToolInputHandler(ability)
                } else if (aiToolItem.aiToolScene == AiToolScene.TRANSLATE.value) {
                    // The flag is read only when the handler is created, so a later change does
                    // not switch a handler that already exists.
                    if (TransitionFeatureFlags.INSTANCE.isGestureEnabled()) {
                        QWAITranslateHandler(ability)
                    } else {
                        AITranslateHandler(ability)
                    }
                } else if (aiToolItem.aiToolScene == AiToolScene.DRS.value) {
                    AIDrsHandler(ability)
                } else if (aiToolItem.aiToolScene == AiToolScene.AI_PPT.value) {
                    ElvoLiaTool(ability)
                } else {
                    AiToolContentController(ability)
                }
            }
            // 标题 AI 工具.
            "title" -> {
                TitleToolHandler(ability)
            }

            "send_query" -> {
                ChatAIQueryToolHandler(ability)
            }

            "deeplink" -> {
                ChatAIDeeplinkToolHandler(ability)
            }

            "select_button" -> {
                // An explicit null, giving the same result as an unknown type.
                null
            }
            else -> {
                null
            }
        }
    }
}
