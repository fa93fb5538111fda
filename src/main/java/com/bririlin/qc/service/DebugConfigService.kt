/*
 * Holds one SSE debug configuration parsed from JSON. setTitle parses it, stores it in key-value
 * storage and shows a toast with the outcome. getToolbar reads the stored JSON once on first use
 * and afterwards returns the cached value.
 */
package com.bririlin.qc.service

import app.bridge4.ToastLocator
import app.chat.model.ClientConfig
import app.qa.SseDebugInfo
import app.qa.TitleController
import hg.JsonProvider
import settings.KeyValueSettings

// SSE 调试配置：设置后写入本地 KV，首次读取时从 KV 加载
class DebugConfigService(
    config: ClientConfig,
) : TitleController {

    private var debugConfig: SseDebugInfo? = null
    /**
     * Once this is true, getToolbar never reads storage again. It is set by the first getToolbar
     * call, by a clear, or by a successful setTitle.
     */
    private var configLoaded: Boolean = false
    private val prefsLazy = lazy { KeyValueSettings() }

    override fun setTitle(title: String?) {
        // A null or empty title clears both the cache and the stored value.
        val text = if (title.isNullOrEmpty()) {
            configLoaded = true
            debugConfig = null
            prefsLazy.value.putString(KV_KEY_NAME, "")
            "空配置，清空当前配置"
        } else {
            val result = runCatching {
                JsonProvider.json().decodeFromString(SseDebugInfo.serializer(), title)
            }
            // A parse failure leaves the cached config, the stored value and configLoaded
            // unchanged.
            if (result.isFailure) {
                "测试配置失败，请检查json格式"
            } else if (result.isSuccess) {
                debugConfig = result.getOrThrow()
                prefsLazy.value.putString(KV_KEY_NAME, title)
                configLoaded = true
                "设置成功"
            } else {
                "设置失败"
            }
        }
        ToastLocator.locate().showToast(text)
    }

    override fun getToolbar(): SseDebugInfo? {
        if (!configLoaded) {
            configLoaded = true
            // A blank stored value or a failed parse leaves debugConfig null. Because configLoaded
            // is already true, there is no retry.
            prefsLazy.value.getString(KV_KEY_NAME, "").takeIf {
                it.isNullOrBlank().not()
            }?.let {
                val result = runCatching {
                    JsonProvider.json().decodeFromString(SseDebugInfo.serializer(), it)
                }
                if (result.isSuccess) {
                    debugConfig = result.getOrThrow()
                }
            }
        }
        return debugConfig
    }

    companion object {
        const val KV_KEY_NAME: String = "qc_chat_sse_debug_info"
    }
}
