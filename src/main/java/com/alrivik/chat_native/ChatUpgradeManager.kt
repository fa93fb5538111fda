/*
 * Caches for the life of the process whether an upgrade is possible, filled in by a delayed VIP
 * status query.
 */
package com.alrivik.chat_native

import app.bridge2.AiOfficeManagerProvider
import app.chat.config.AiChatConfig
import logging.Loggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext

object ChatUpgradeManager {

    private var upgradeCheckResult: Boolean? = null

    suspend fun checkCanUpgrade() {
        if (upgradeCheckResult != null) {
            return
        }
        if (!AiChatConfig.isCheckUpgradeEnabled()) {
            return
        }
        // The query runs as a child of the caller's job, so this returns at once, but cancelling
        // the caller drops the pending query; until the query finishes, canUpgrade() returns
        // false.
        val checkScope = CoroutineScope(coroutineContext)
        checkScope.launch(Dispatchers.IO) {
            delay(8000)
            val result = AiOfficeManagerProvider.getManager().queryVipStatus()
            Loggers.chat.log("checkCanUpgrade", "check can upgrade $result")
            // A null query result is stored as false, so later calls skip the check.
            upgradeCheckResult = result ?: false
        }
    }

    fun canUpgrade() = upgradeCheckResult == true
}
