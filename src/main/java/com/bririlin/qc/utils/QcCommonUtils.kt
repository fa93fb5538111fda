package com.bririlin.qc.utils

import app.account2.AccountServiceImpl
import app.bridge4.AppConfigProxy
import app.chat.model.ChatConfig
import app.chat.model.UserIdentity
import app.errors.ErrorLogger
import kotlinx.datetime.Instant
import com.bririlin.qc.api.QcUserType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Widens to Long before multiplying so large inputs don't overflow Int; 90 gives 5,400,000.
 */
fun minutesToMillis(minutes: Int): Long = minutes.toLong() * 60 * 1000

/** The same as [minutesToMillis], in the receiver form some tasks call. */
@JvmName("minutesToMillisOf")
fun Int.minutesToMillis(): Long = minutesToMillis(this)

/** Seconds as milliseconds, widened to Long like [minutesToMillis]; 5 gives 5,000. */
fun secondsToMillis(seconds: Int): Long = seconds.toLong() * 1000

internal inline fun <T> LinkedHashSet<T>.forEachSnapshot(
    lock: Any?,
    block: (T) -> Unit
) {
    // The copy is taken under the lock when one is given, so block runs unlocked and may modify
    // the set safely. A null lock copies unsynchronized.
    val items = lock?.let { synchronized(it) { ArrayList(this) } } ?: ArrayList(this)
    items.forEach(block)
}

internal inline fun <T> List<T>.forEachSnapshot(
    lock: Any?,
    block: (T) -> Unit
) {
    // Same snapshot rule as the set version.
    val items = lock?.let { synchronized(it) { ArrayList(this) } } ?: ArrayList(this)
    items.forEach(block)
}

/**
 * A USER identity needs both login and a non-null uid; otherwise the device id is used as
 * TOURISTS.
 */
internal fun AccountServiceImpl.toUserInfo() =
    if (isLoggedIn && AccountServiceImpl.instance.uid != null) {
        UserIdentity(
            uid ?: "",
            QcUserType.USER
        )
    } else {
        UserIdentity(
            AppConfigProxy.instance.getDeviceId(),
            QcUserType.TOURISTS
        )
    }

internal fun ChatConfig.toUserInfo(): UserIdentity {
    val account = AccountServiceImpl.instance
    return if (account.isLoggedIn && account.uid != null) {
        UserIdentity(
            account.uid ?: "",
            QcUserType.USER
        )
    } else {
        // The tourist fallback takes this config's deviceId, not the app-wide one.
        UserIdentity(
            deviceId,
            QcUserType.TOURISTS
        )
    }
}

/**
 * The user of [config] (see [ChatConfig.toUserInfo]); without a config, the signed-in account, or
 * the device as a tourist.
 */
fun toUserInfoOrDefault(config: ChatConfig?): UserIdentity =
    config?.toUserInfo() ?: AccountServiceImpl.instance.toUserInfo()

/**
 * The sync path runs block in the caller's context. Either path suspends until block returns its
 * result.
 */
internal suspend fun <T> CoroutineScope.withBlockOrAsyncContext(
    isWorkThreadSync: Boolean,
    workThreadAsync : CoroutineContext,
    block: suspend () -> T
): T {
    return if (isWorkThreadSync){
        block()
    }else{
        withContext(workThreadAsync) {
            return@withContext block()
        }
    }
}

internal fun CoroutineScope.blockOrAsyncLaunch(
    isWorkThreadSync: Boolean,
    dispatcher : CoroutineDispatcher,
    block: () -> Unit
){
    if (isWorkThreadSync){
        block()
    }else{
        // The async path returns at once, so block may not have run yet.
        launch(dispatcher) {
            block()
        }
    }
}

/**
 * Parses an ISO 8601 string into milliseconds, or returns null if it is invalid.
 */
fun parseIsoDurationMillis(isoString: String?): Long? {
    // Null returns null without logging; only parse failures are logged.
    if (isoString == null) return null
    return try {
        // The result is epoch milliseconds of the parsed instant.
        Instant.parse(isoString).toEpochMilliseconds()
    } catch (e: Exception) {
        ErrorLogger.INSTANCE.onError("Invalid ISO 8601 format: $isoString", e)
        null
    }
}

/** The same as [parseIsoDurationMillis], in the receiver form some tasks call. */
@JvmName("parseIsoDurationMillisOf")
fun String?.parseIsoDurationMillis(): Long? = parseIsoDurationMillis(this)

/**
 * Truncates a string to the specified maximum length.
 * If the string is not longer than `maxLen`, the original string is returned.
 */
fun truncate(input: String?, maxLen: Int): String? {
    if (input == null) return null
    // A negative maxLen makes take throw.
    return if (input.length > maxLen) input.take(maxLen) else input
}

/** The same cut as [truncate], called on the string itself. */
@JvmName("truncateReceiver")
fun String?.truncate(maxLen: Int): String? = truncate(this, maxLen)
