package com.alrivik.chat.config.cms

import com.alrivik.chat.config.AgentConfigRegistry
import com.alrivik.chat.config.BizType

/** The CMS resource that holds the agent configuration of a chat business. */
object CmsResCodeResolver {

    /** The registered resource of the business, else "cms_<biz id>_agent_config". */
    @JvmStatic
    fun resolve(biz: BizType): String =
        AgentConfigRegistry.getConfig(biz)?.cmsResCode?.takeIf { it.isNotEmpty() }
            ?: "cms_${biz.bizId}_agent_config"
}
