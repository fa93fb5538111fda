package com.bririlin.kmp_ai_studio.credit

import app.account2.AccountServiceImpl
import com.bririlin.kmp.base.net.NetClient
import com.bririlin.kmp_ai_studio.http.AIStudioHttpClient
import com.bririlin.kmp_ai_studio.http.data.ASCreditResultResponse
import com.bririlin.kmp_ai_studio.http.data.NetworkException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The credit requests of the AI studio: whether the user has credits for a scene, the balance for
 * a creation, refreshing the stored total, syncing credits used offline and reporting the events
 * that earn credits. Failed requests come back as code -1 with the error, never as exceptions.
 */
object ASCreditModel {

    private const val PATH_CHECK = "/api/app/v1/credit/check"
    private const val PATH_BALANCE = "/api/app/v1/credit/balance"
    private const val PATH_SYNC = "/api/app/v1/credit/sync"
    private const val PATH_EVENT = "/api/app/v1/credit/event"

    /** The reply of the balance request. */
    @Serializable
    data class BalanceResponse(
        val code: Int = -1,
        val msg: String? = null,
        val data: CreditBalance? = null,
    )

    /** The reply of requests whose payload is not needed. */
    @Serializable
    data class SimpleResponse(
        val code: Int = -1,
        val msg: String? = null,
    )

    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        isLenient = true
    }

    /** Whether the user can create in [scene] and the balance left. */
    suspend fun fetchCredit(scene: String): ASCreditResultResponse = try {
        post(PATH_CHECK, mapOf("scene" to scene), ASCreditResultResponse.serializer())
    } catch (e: Throwable) {
        ASCreditResultResponse(code = -1, msg = e.message.toString())
    }

    suspend fun queryCreditResult(scene: String): ASCreditResultResponse = fetchCredit(scene)

    /** The balance for a creation in [createScene] (the general balance when null). */
    suspend fun checkBalance(createScene: String?): BalanceResponse = try {
        post(PATH_BALANCE, mapOf("scene" to createScene.orEmpty()), BalanceResponse.serializer())
    } catch (e: Throwable) {
        BalanceResponse(code = -1, msg = e.message)
    }

    /** Reads the user's total from the server and stores it; listeners hear of the change. */
    suspend fun refreshCredit() {
        val uid = AccountServiceImpl.instance.getUid()
        if (uid.isNullOrEmpty()) return
        val response = checkBalance(null)
        val total = response.data?.total
        if (response.code == 0 && total != null) {
            ASCreditManager.updateTotalAmount(uid, total, "refresh")
        }
    }

    /** Sends the credits used while offline; the sent amount is taken off the local count once the server has it. */
    suspend fun syncCredit() {
        val uid = AccountServiceImpl.instance.getUid()
        if (uid.isNullOrEmpty()) return
        val consumed = ASCreditManager.getConsumeAmount(uid)
        if (consumed <= 0L) return
        val response = try {
            post(PATH_SYNC, mapOf("consume_amount" to consumed.toString()), SimpleResponse.serializer())
        } catch (e: Throwable) {
            return
        }
        if (response.code == 0) {
            val remaining = ASCreditManager.getConsumeAmount(uid) - consumed
            ASCreditManager.saveConsumeAmount(uid, maxOf(remaining, 0L))
        }
    }

    /** Reports an event that may earn credits ("dailyLaunch"...), with its scene and extra data. */
    suspend fun reportEvent(event: String, scene: String?, extra: String?): Boolean = try {
        val params = buildMap {
            put("event", event)
            scene?.let { put("scene", it) }
            extra?.let { put("extra", it) }
        }
        post(PATH_EVENT, params, SimpleResponse.serializer()).code == 0
    } catch (e: Throwable) {
        false
    }

    /** POSTs [params] to the AS service at [path] and decodes the reply; non-200 fails with NetworkException. */
    private suspend fun <T> post(path: String, params: Map<String, String>, serializer: KSerializer<T>): T {
        val requestId = UUID.randomUUID().toString()
        val executeType = AIStudioHttpClient.ExecuteType.POST_AS
        val config = AIStudioHttpClient.prepareRequest(executeType, path, params, requestId)
        val url = AIStudioHttpClient.buildUrl(config.host, path, requestId, config.signature)
        val body = AIStudioHttpClient.buildAsParams(requestId, params)
        val timeout = AIStudioHttpClient.getConnectTimeout()
        return suspendCancellableCoroutine { continuation ->
            NetClient.post(url, body, HashMap<String, String>(), timeout, timeout) { response ->
                if (response.httpCode != 200) {
                    continuation.resumeWithException(NetworkException(response.httpCode, "HTTP error: ${response.httpCode}"))
                    return@post
                }
                val result = runCatching { json.decodeFromString(serializer, response.jsonData.orEmpty()) }
                result.onSuccess { continuation.resume(it) }
                result.onFailure { continuation.resumeWithException(it) }
            }
        }
    }
}
