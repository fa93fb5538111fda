/*
 * Keeps an SSE debug configuration given as JSON, holding the parsed form in memory and the raw
 * text in key-value storage under one key. loadUrl parses and saves new input, or clears both
 * copies on null or empty input, and reports each outcome with a toast. getWebView serves the
 * in-memory copy and reads storage only once, on the first call made before anything was loaded.
 */
package com.bririlin.qc.service

import app.bridge4.ToastLocator
import app.chat.model.ClientConfig
import app.chat.model.SseDebugInfo
import app.chat.model.WebViewService
import app.json.defaultJson
import settings.KeyValueSettings

class SseDebugConfigManager(config: ClientConfig) : WebViewService {
    /**
     * Once true, getWebView trusts debugConfig, even a null one, and never reads storage again for
     * this instance.
     */
    private var debugLoaded: Boolean = false
    private var debugConfig: SseDebugInfo? = null
    private val preferenceStore: KeyValueSettings by lazy {
        KeyValueSettings()
    }

    override fun loadUrl(configString: String?) {
        // Null or empty clears both memory and storage. It also marks the config loaded, so
        // getWebView will not reread storage.
        if (configString.isNullOrEmpty()) {
            // 设置空值则重置配置
            debugLoaded = true
            debugConfig = null
            preferenceStore.putString("qc_chat_sse_debug_info", "")
            ToastLocator.locate().showToast("\u7a7a\u914d\u7f6e\uff0c\u6e05\u7a7a\u5f53\u524d\u914d\u7f6e")
            return
        }
        val parseResult = kotlin.runCatching {
            defaultJson().decodeFromString(SseDebugInfo.serializer(), configString)
        }
        val message: String
        val exception = parseResult.exceptionOrNull()
        // A parse failure changes neither memory, storage nor the loaded flag, so the previous
        // configuration stays in effect.
        if (exception != null) {
            message = "\u6d4b\u8bd5\u914d\u7f6e\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5json\u683c\u5f0f"
        } else if (parseResult.isSuccess) {
            debugConfig = parseResult.getOrNull()
            preferenceStore.putString("qc_chat_sse_debug_info", configString)
            debugLoaded = true
            message = "\u8bbe\u7f6e\u6210\u529f"
        } else {
            message = "\u8bbe\u7f6e\u5931\u8d25"
        }
        ToastLocator.locate().showToast(message)
    }

    override fun getWebView(): SseDebugInfo? {
        if (debugLoaded) {
            return debugConfig
        }
        // Set before reading, so a blank or unparseable stored value is not retried on later
        // calls, and those calls return null.
        debugLoaded = true
        val savedConfig = preferenceStore.getString("qc_chat_sse_debug_info", "")
            .takeIf { it.isNotBlank() }
            ?: return null
        val parseResult = kotlin.runCatching {
            defaultJson().decodeFromString(SseDebugInfo.serializer(), savedConfig)
        }
        if (parseResult.isSuccess) {
            debugConfig = parseResult.getOrNull()
        }
        return debugConfig
    }
}
