/*
 * Counts, per business, how many login prompts of each message type have been sent, plus an
 * overall total, keeping the counters in default cache storage. canHandle compares those counters
 * with remotely configured limits and returns true once a count reaches its limit. It checks the
 * overall limit first, then the per-type one. reset and sendLoginMessage only launch their writes
 * on a background scope without waiting, so canHandle may read values that do not yet include a
 * write just launched.
 */
package com.bririlin.qc.core.session

import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.bririlin.qc.api.QcLoginCheckMsgType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.qa.BizKey
import app.chat.model.QcLoginChecker
import storage.CacheStorageType

internal class LoginRestrictionManagerImpl(biz: BizKey) : QcLoginChecker {
    private val touristShouldLoginKey: String = "${biz.bizId}_tourist_should_login"
    private val maxTouristSendCountKey: String = "${biz.bizId}_max_tourist_send_count"

    /**
     * SupervisorJob keeps one failed storage write from cancelling the scope for later launches.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    override fun reset() {
        scope.launch {
            QcLoginCheckMsgType.entries.forEach {
                // Zeroes the counter of every message type; the overall counter is zeroed next.
                CacheStorageType.DEFAULT.put("${touristShouldLoginKey}_${it.key}", 0L)
            }
            CacheStorageType.DEFAULT.put("${touristShouldLoginKey}_all", 0L)
        }
    }

    override suspend fun sendLoginMessage(type: QcLoginCheckMsgType) {
        // The suspend function returns as soon as the increments are launched on the Default
        // dispatcher.
        scope.launch {
            // A stored value of zero or less restarts at 1; anything else is incremented, e.g. 2
            // becomes 3.
            CacheStorageType.DEFAULT.put(
                "${touristShouldLoginKey}_${type.key}",
                CacheStorageType.DEFAULT.get("${touristShouldLoginKey}_${type.key}", 0L)
                    .takeIf { it > 0 }?.let { it + 1 } ?: 1L
            )
            CacheStorageType.DEFAULT.put(
                "${touristShouldLoginKey}_all",
                CacheStorageType.DEFAULT.get("${touristShouldLoginKey}_all", 0L)
                    .takeIf { it > 0 }?.let { it + 1 } ?: 1L
            )
        }
    }

    override fun canHandle(type: QcLoginCheckMsgType): Boolean {
        // The per-type default limit is -1 for NORMAL and 3 for MODAL; a remote parameter
        // overrides it, and any exception falls back to the default.
        val maxTouristSendCountFor = when (type) {
            QcLoginCheckMsgType.NORMAL -> -1
            QcLoginCheckMsgType.MODAL -> 3
        }.let { default ->
            runCatching {
                CMSServiceUtil.getParamInt("${maxTouristSendCountKey}_${type.key}", default)
            }.getOrElse { default }
        }
        // The overall limit defaults to -1, which skips the overall check.
        val maxTouristSendCountAll = runCatching {
            CMSServiceUtil.getParamInt("${maxTouristSendCountKey}_all", -1)
        }.getOrElse { -1 }
        // An overall limit of 0 yields true for every type.
        if (maxTouristSendCountAll == 0) return true
        if (maxTouristSendCountAll != -1) {
            // With an overall limit of 5, a total of 5 or more yields true whatever the type.
            if (CacheStorageType.DEFAULT.get("${touristShouldLoginKey}_all", 0L) >= maxTouristSendCountAll
            ) return true
        }

        // A per-type limit of -1 yields false once the overall check has passed, e.g. NORMAL under
        // default settings.
        if (maxTouristSendCountFor == -1) return false

        if (maxTouristSendCountFor == 0) return true

        // E.g. MODAL with its default limit of 3 yields true after three recorded sends of that
        // type.
        return CacheStorageType.DEFAULT.get(
            "${touristShouldLoginKey}_${type.key}",
            0L
        ) >= maxTouristSendCountFor

    }
}
