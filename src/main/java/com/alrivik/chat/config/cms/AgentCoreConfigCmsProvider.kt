package com.alrivik.chat.config.cms

import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.ChatConfig
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.listener.CMSUpdateCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Reads one CMS entry of agent configs and keeps the chat config that [provider] builds from it,
 * until [clearConfig]. A request that checks the remote first has the CMS data brought up to date.
 */
class AgentCoreConfigCmsProvider(
    val bizId: BizType,
    val cmsKey: String,
    private val provider: AgentConfigCmsProvider,
) {
    @Volatile
    private var config: ChatConfig? = null

    /** The config kept, built from the CMS data on first use; null when the entry holds none. */
    @Synchronized
    fun currentConfig(): ChatConfig? {
        config?.let { return it }
        val built = buildFromCms()
        config = built
        return built
    }

    /**
     * With [checkRemote] the CMS data is updated from the server first (a failed update keeps the
     * data there was) and the config is built again; otherwise the kept config is returned.
     */
    suspend fun requestConfig(checkRemote: Boolean): ChatConfig? {
        if (!checkRemote) {
            return currentConfig()
        }
        suspendCancellableCoroutine<Unit> { cont ->
            CMSService.getInstance().forceCheckUpdateAll(object : CMSUpdateCallback {
                override fun onComplete() {
                    if (cont.isActive) cont.resume(Unit)
                }

                override fun onFail(errorCode: String?, errorMessage: String?) {
                    if (cont.isActive) cont.resume(Unit)
                }
            })
        }
        val built = buildFromCms()
        synchronized(this) {
            if (built != null) config = built
            return config
        }
    }

    /** Forgets the kept config; the next request builds it again. */
    @Synchronized
    fun clearConfig() {
        config = null
    }

    private fun buildFromCms(): ChatConfig? {
        val data = CMSService.getInstance().getDataConfig(cmsKey, AgentConfigCMS::class.java) ?: return null
        if (data.bizDataList.isNullOrEmpty()) return null
        return provider.createAgentConfig(data)
    }
}
