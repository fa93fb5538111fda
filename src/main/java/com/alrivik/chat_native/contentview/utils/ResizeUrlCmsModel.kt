/*
 * Reads CMS resize-URL settings: a thumbnail-URL switch, a lazily cached enabled flag, and a
 * lookup of host configs in the loaded business data list.
 */
package com.alrivik.chat_native.contentview.utils

import androidx.annotation.Keep
import cmsconfig.CmsConfigLoader
import com.google.gson.annotations.SerializedName
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.BaseCMSBizData

object ResizeUrlCmsModel {
    private val configStore = CmsConfigLoader<ResizeUrlConfig>(
        "chat_resize_url_config",
        true,
        ResizeUrlConfig::class.java
    )

    /**
     * Only the exact string "1" counts as enabled, and "1" is the supplied default.
     */
    @JvmStatic
    fun isThumbUrlEnabled(): Boolean = "1" == CMSService.getInstance()
        .getParamConfig("cms_chat_thumburl_yishou", "1")

    @Keep
    data class ResizeUrlConfig(
        @SerializedName("hostlist")
        var hostList: List<String>? = null,
        @SerializedName("param")
        var param: Param?,
    ) : BaseCMSBizData()

    @Keep
    data class Param(
        @SerializedName("key")
        var key: String? = "",
        @SerializedName("value")
        var value: String? = "",
    )

    /**
     * Computed on the first isEnabled call, then cached.
     */
    private val enabledLazy = lazy(ResizeUrlCmsProvider())

    /**
     * Returns the first config whose host list contains this exact host; null when no data is
     * loaded or none matches.
     */
    fun findConfigByHost(host: String): ResizeUrlConfig? {
        val config = configStore.getData()
        return if (config != null && config.bizDataList?.isNotEmpty() == true) {
            config.bizDataList?.firstOrNull { it.hostList?.contains(host) == true }
        } else {
            null
        }
    }

    fun isEnabled(): Boolean = enabledLazy.value
}
