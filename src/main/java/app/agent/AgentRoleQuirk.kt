/*
 * Builds the role label string shown for an agent. Labels configured in styleConfig win. Otherwise
 * the label comes from the search config's biz, joined with semicolons.
 */
package app.agent

import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.ChatConfig

/**
 * 按 biz 提供 Agent 显示的角色标签。
 */
object AgentRoleQuirk : ChatQuirk {

    private val roleLabelsByBiz = mapOf(
        BizType("ai_bazi", "quark_bazi") to listOf("命理"),
        BizType("ai_chat", "uvlckfargcmaqryx") to listOf("命理"),
        BizType("ai_chat", "cpdzpnmvj67ir1wz") to listOf("命理"),
        BizType("ai_chat", "coo2cttn80aoy7hx") to listOf("命理"),
        BizType("ai_chat", "48i0kvgdcajlttrl") to listOf("命理")
    )

    fun getRoleLabels(config: ChatConfig): String? {
        // styleConfig 中配置的角色标签优先
        val fromConfig = config.styleConfig.items?.joinToString(";").orEmpty()
        if (fromConfig.isNotEmpty()) {
            return fromConfig
        }

        // 否则按业务取内置的角色标签，都没有时返回空串
        val search = config.searchConfig
        // A null searchConfig misses both branches, because the map lookup returns null. The
        // orEmpty call then turns that into an empty string, so the result is never null.
        return when {
            search?.bizId == BizType.roleChatBizId -> listOf("娱乐角色单聊")
                .joinToString(";")
            else -> roleLabelsByBiz[search]?.joinToString(";").orEmpty()
        }
    }
}
