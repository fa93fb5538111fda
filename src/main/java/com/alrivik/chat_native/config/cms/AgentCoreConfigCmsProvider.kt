package com.alrivik.chat_native.config.cms

import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.cms.AgentConfigCMS
import com.alrivik.chat_native.config.AgentConfig
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.listener.CMSUpdateCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Reads the agent config of [bizId] from the CMS entry [cmsKey] and keeps the config that
 * [converter] builds from it until [release]. A fetch with a forced refresh has the CMS data
 * brought up to date first.
 */
class AgentCoreConfigCmsProvider(
    val bizId: BizType,
    val cmsKey: String,
    private val converter: AgentConfigCmsConverter,
) {
    @Volatile
    private var config: AgentConfig? = null

    /** The kept config, built from the CMS data on first use; null when the entry holds none. */
    @Synchronized
    fun cachedConfig(): AgentConfig? {
        config?.let { return it }
        val built = buildFromCms()
        config = built
        return built
    }

    /**
     * With [forceRefresh] the CMS data is updated from the server first (a failed update keeps the
     * data there was) and the config is built again; otherwise the kept config is returned.
     */
    suspend fun fetch(forceRefresh: Boolean): AgentConfig? {
        if (!forceRefresh) {
            return cachedConfig()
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

    /** Forgets the kept config; the next read builds it again. */
    @Synchronized
    fun release() {
        config = null
    }

    private fun buildFromCms(): AgentConfig? {
        val data = CMSService.getInstance().getDataConfig(cmsKey, AgentConfigCMS::class.java) ?: return null
        if (data.bizDataList.isNullOrEmpty()) return null
        return converter.convert(data)
    }
}
