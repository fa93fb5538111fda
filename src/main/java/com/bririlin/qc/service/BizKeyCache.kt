package com.bririlin.qc.service

import platform.PlatformApi
import app.chat.model.UserIdentity

/**
 * Caches one hash per user and biz pair. Entries are never removed.
 */
object BizKeyCache {
    private val cache = mutableMapOf<String, String>()

    private fun lookupCached(userId: String, bizId: String): String {
        // For user "u1" and biz "b2" the key is "u1_b2". The hash itself is taken over "u1b2",
        // with no separator.
        val compositeKey = "${userId}_${bizId}"
        if (cache.containsKey(compositeKey)) {
            return cache[compositeKey]!!
        } else {
            val txValue = PlatformApi.getInstance().hash(userId + bizId)
            cache[compositeKey] = txValue
            return txValue
        }
    }

    fun getForCurrentUser(bizId: String): String {
        // The user id is read on every call, so a user switch produces a different key.
        return lookupCached(PlatformApi.getInstance().getUserId(), bizId)
    }

    fun getForUser(uuid: String, bizId: String): String {
        return lookupCached(uuid, bizId)
    }

    fun getForUserInfo(userInfo: UserIdentity, bizId: String): String {
        return lookupCached(userInfo.getUuid(), bizId)
    }

    /** The form Kotlin callers reach the cache through. */
    @JvmStatic
    val instance: BizKeyCache get() = this

    /** The current user's main session id of [bizId], as [getForCurrentUser] gives it. */
    fun getBizKey(bizId: String): String = getForCurrentUser(bizId)

    /** The current user's main (latest) session id of [bizId], as [getForCurrentUser] gives it. */
    fun getLatestSessionId(bizId: String): String = getForCurrentUser(bizId)

}
