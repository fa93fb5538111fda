package com.alrivik.chat_native.config

import com.alrivik.chat.config.AgentConfigRegistry
import com.alrivik.chat.config.BizType

/**
 * The base configs of the registered bizs, read from [AgentConfigRegistry]: a main agent's config
 * is available, the CMS resource code is the source id, the instruction scene the instruction,
 * and a native agent leaves its agent JSON out.
 */
object BizConfigRegistry {

    /** The base config of [bizId]; null for a biz that is not registered. */
    fun findBaseConfig(bizId: BizType): BaseConfig? {
        val config = AgentConfigRegistry.getConfig(bizId) ?: return null
        return BaseConfig(
            isAvailable = config.isMainAgent,
            sourceId = config.cmsResCode,
            instruction = config.instructionScene,
            skipAgentJson = config.native,
        )
    }
}
