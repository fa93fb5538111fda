package com.alrivik.chat.config

import com.alrivik.chat.component.AgentMenuStyle
import com.alrivik.chat.component.CloseBtnStyle
import com.alrivik.chat.component.LogoViewStyle

/**
 * How the title bar of a chat scene is set up: the agent menu, logo and close button styles, the
 * title shown beside the logo, and the parts of the agent's configuration that the bar passes on
 * to the pages it opens.
 */
data class SceneConfig(
    val delegateConfig: Any? = null,
    val sceneType: Any? = null,
    val recordConfig: Any? = null,
    val agentMenuStyle: AgentMenuStyle? = null,
    val modelConfig: Any? = null,
    val logoViewStyle: LogoViewStyle? = null,
    val closeBtnStyle: CloseBtnStyle? = null,
    val itemList: Any? = null,
    val textConfig: Any? = null,
    val styleConfig: Any? = null,
    val agentConfig: Any? = null,
    val uploadConfig: Any? = null,
    val ttsConfig: Any? = null,
    val actionDelegateConfig: Any? = null,
    val instructionConfig: Any? = null,
    val fallbackConfig: Any? = null,
    val toolConfig: Any? = null,
    val title: String? = null,
)
