package com.alrivik.chat_native.config

import com.alrivik.chat.config.BizType
import java.util.concurrent.ConcurrentHashMap

/**
 * The agent configs of the native chat, one [AgentControl] per biz, made on first use and kept.
 */
object ChatNativeConfigProvider {

    private val controls = ConcurrentHashMap<String, AgentControl>()

    @JvmStatic
    fun getInstance(): ChatNativeConfigProvider = this

    @JvmStatic
    fun instance(): ChatNativeConfigProvider = this

    @JvmStatic
    fun get(): ChatNativeConfigProvider = this

    @JvmStatic
    fun getConfigRepository(): ChatNativeConfigProvider = this

    /** The configs of [biz]. */
    fun getAgentControl(biz: BizType): AgentControl =
        controls.getOrPut(biz.configKey) { AgentManagerFactory.createAgentManager(biz) }

    fun agentControl(biz: BizType): AgentControl = getAgentControl(biz)

    fun forConfig(biz: BizType): AgentControl = getAgentControl(biz)

    /** The configs of the biz whose config key is [configKey]; an unknown key names a biz of its own. */
    fun getBizConfig(configKey: String): AgentControl {
        val biz = BizType.findByBiz(configKey) ?: BizType(configKey, "")
        return getAgentControl(biz)
    }
}
