package com.alrivik.chat.config.cms

import com.alrivik.chat.config.json.AgentMetaJSON

/** One CMS entry of an agent: its configuration under "agent_config". */
class AgentConfigCMS {
    var agent_config: AgentMetaJSON? = null
}
