/*
 * Reads a JSON string from CryptoImpl.getDeviceId(), logs it, and decodes each element of its
 * readRecords array into a LocalBookHistoryModel.
 */
package com.bririlin.novelsdk.kmp.history.data

import codec.JsonCodec
import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import crypto.CryptoImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import app.log.DelegatingLogger
import app.log.FallbackDelegatingLogger
import log.LogManager

object GetBookHistoryJob2 {
    suspend fun invoke(coroutineScope: CoroutineScope): @JvmSuppressWildcards List<LocalBookHistoryModel> {
        val objJson = CryptoImpl.getDeviceId()
        val logMessage = "bookshelf json = $objJson"
        // The same message goes to both loggers.
        LogManager.log(DelegatingLogger, "jdoe_http", logMessage)
        LogManager.log(FallbackDelegatingLogger, "jdoe_http", logMessage)
        // A missing or non-array readRecords becomes an empty array, so the result is an empty
        // list; a string that is not a JSON object throws from decodeFromString instead.
        val readRecors: JsonArray = (JsonCodec.json()
            .decodeFromString(JsonObject.serializer(), objJson)["readRecords"] as? JsonArray)
            ?: JsonArray(emptyList())
        return readRecors.map { JsonCodec.json().decodeFromJsonElement(LocalBookHistoryModel.serializer(), it) }
    }
}
