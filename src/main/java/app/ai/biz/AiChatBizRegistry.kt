/*
 * Registers two AI chat business configurations and the lists of businesses that support more
 * history and search with a SessionConfigManager. The config map is built once, when the object
 * initializes. registerBizConfigs then adds every config and installs both list providers. The
 * providers are wrapped in lazy, so each one reads CMS on first access rather than at
 * registration.
 */
package app.ai.biz

import app.chat.model.BizConfig
import app.qa.BizKey
import app.chat.model.SessionConfigManager

object AiChatBizRegistry {

    private val bizConfigMap: Map<BizKey, BizConfig>

    init {
        // A LinkedHashMap keeps insertion order, so ai_chat_v2 is added to the manager before
        // ai_camera.
        bizConfigMap = LinkedHashMap<BizKey, BizConfig>().apply {
            // 1、AIChat 配置
            val chatBiz = BizKey("ai_chat_v2", null)
            BizConfig(chatBiz).apply {
                supportChatSession = true // 支持聊天会话
                supportMoreHistory = true // 支持更多历史
                supportCalendarMode = false // 不支持日历模式
                supportCustomLoadFirstMessage = false // 不支持自定义加载首条消息
                supportSearch = true // 支持搜索
            }.let { put(chatBiz, it) }


            // 2、AICamera 配置
            val cameraBiz = BizKey("ai_camera", null)
            BizConfig(cameraBiz).apply {
                supportMoreHistory = false // 不支持更多历史
                supportCustomSearchFirstMessageTemplate = true // 支持自定义搜索首条消息模版
                supportSearch = true // 支持搜索
            }.let { put(cameraBiz, it) }
        }
    }

    fun registerBizConfigs(bizConfigs: SessionConfigManager) {
        bizConfigMap.forEach {
            bizConfigs.addConfig(it.value)
        }

        // 支持更多历史的业务列表
        bizConfigs.setOtherMoreSessionBizListProvider(lazy(MoreHistoryBizProvider()))
        // 支持搜索的业务列表
        bizConfigs.setSearchBizListProvider(lazy(SearchBizProvider()))
    }
}
