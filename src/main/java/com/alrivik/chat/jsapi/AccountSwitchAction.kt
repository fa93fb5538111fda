package com.alrivik.chat.jsapi

import com.alrivik.chat.config.ConfigListener
import com.alrivik.chat.config.PreloadResult
import com.alrivik.chat.trace.TraceLogger2

/**
 * The completion of the base-resource preload that chat.preloadAgent starts (preload_resource).
 * The page already got its reply from the config check, so the outcome is only logged.
 */
internal class AccountSwitchAction : ConfigListener {
    override fun onConfigChanged(result: PreloadResult) {
        TraceLogger2.log("JSChatHandler", "preloadAgent resources success:${result.success} ${result.successCount}/${result.totalCount} ${result.message ?: ""}")
    }
}
