package com.alrivik.chat.config.cms

import com.alrivik.chat.config.AgentConfigRegistry
import com.alrivik.chat.config.BizType

/**
 * The CMS resource that holds the agent configuration of a chat business: the registered one. The
 * tree names no resource for a business without one, so that stays empty.
 */
object CmsResCodeResolver {

    /** The registered resource of the business, else "". */
    @JvmStatic
    fun resolve(biz: BizType): String =
        AgentConfigRegistry.getConfig(biz)?.cmsResCode?.takeIf { it.isNotEmpty() } ?: ""
}
