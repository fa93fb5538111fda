/*
 * Decodes a JSON array of history entries into models with the shared codec; a null array yields
 * null.
 */
package com.bririlin.novelsdk.kmp.history.data

import codec.JsonCodec
import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import kotlinx.serialization.json.JsonArray

class LocalBookHistoryModelsLambda(
    private val array: JsonArray?
) {
    suspend operator fun invoke(): List<LocalBookHistoryModel>? {
        return array?.map { JsonCodec.json.decodeFromJsonElement(LocalBookHistoryModel.serializer(), it) }
    }
}
