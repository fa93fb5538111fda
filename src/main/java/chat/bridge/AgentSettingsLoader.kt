/*
 * Starts remote config fetches for an agent through a repository keyed by a BizType built from the
 * business and agent ids, and passes only the success flag to the callback.
 */
package chat.bridge

import com.alrivik.chat.config.ConfigRepositoryManager
import com.alrivik.chat.config.BizType

object AgentSettingsLoader {
    /**
     * Uses a fresh default AgentQuery, while loadAgentSettings takes the caller's query.
     */
    fun loadAgentStatus(bizId: String, agentId: String, finish: (Boolean) -> Unit) {
        val typeInfo = BizType(bizId, agentId)
        ConfigRepositoryManager.getInstance().createRepository(typeInfo).fetchConfig(AgentQuery()) { result -> finish(result.success) }
    }

    fun loadAgentSettings(bizId: String, agentId: String, request: AgentQuery, finish: (Boolean) -> Unit) {
        val typeInfo = BizType(bizId, agentId)
        ConfigRepositoryManager.getInstance().createRepository(typeInfo).fetchConfig(request) { result -> finish(result.success) }
    }
}
