package com.alrivik.chat.config.cms

import com.alrivik.chat.config.AgentConfigRequest
import com.alrivik.chat.config.ChatConfig
import com.alrivik.chat.config.ConfigResponse
import com.uc.sdk.cms.data.CMSData

/**
 * A chat config provider whose configs come from a CMS entry: it turns the entry's data into a
 * chat config and answers requests with it.
 */
interface AgentConfigCmsProvider {
    /** The chat config of the CMS data, or null when the data holds none. */
    fun createAgentConfig(data: CMSData<AgentConfigCMS>): ChatConfig?

    /** The config for the request, asking the CMS server first when the request says so. */
    suspend fun fetchConfig(request: AgentConfigRequest): ConfigResponse
}
