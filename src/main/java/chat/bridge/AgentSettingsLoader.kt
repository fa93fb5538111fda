package chat.bridge

import com.alrivik.chat.config.AgentConfigRegistry
import com.alrivik.chat.config.BizType

object AgentSettingsLoader {
    /**
     * Only the success flag reaches finish. The result value and any error are dropped.
     */
    fun loadAgentStatus(bizId: String, agentId: String, finish: (Boolean) -> Unit) {
        val typeInfo = BizType(bizId, agentId)
        AgentConfigRegistry.getConfig().forBiz(typeInfo).fetchStatus { result -> finish(result.isSuccess) }
    }

    /**
     * Same lookup as loadAgentStatus, but fetches settings for the given request.
     */
    fun loadAgentSettings(bizId: String, agentId: String, request: AgentQuery, finish: (Boolean) -> Unit) {
        val typeInfo = BizType(bizId, agentId)
        AgentConfigRegistry.getConfig().forBiz(typeInfo).fetch(request) { result -> finish(result.isSuccess) }
    }
}
