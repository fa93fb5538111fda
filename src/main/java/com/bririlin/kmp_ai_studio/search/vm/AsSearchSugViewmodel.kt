package com.bririlin.kmp_ai_studio.search.vm

import codec.JsonCodec
import com.bririlin.kmp_ai_studio.search.bean.SuggestItem
import com.bririlin.kmp_ai_studio.search.net.AsSearchHttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import logging.AppLog

/**
 * The suggestions of the AI studio search for what the user is typing. Each input asks the service
 * for its suggestions in [scope]; a newer input cancels the older request, and only the answer for
 * the input still current is shown.
 */
class AsSearchSugViewmodel(private val scope: CoroutineScope) {

    /** The suggestions shown, in the order the service gave them. */
    data class SugState(val items: List<SuggestItem> = emptyList())

    private val query = MutableStateFlow("")

    private val sug = MutableStateFlow(SugState())

    private var sugJob: Job? = null

    fun sugState(): StateFlow<SugState> = sug

    fun queryState(): StateFlow<String> = query

    /** A blank input clears the suggestions without asking the service. */
    fun updateInput(input: String) {
        query.value = input
        sugJob?.cancel()
        if (input.isBlank()) {
            sug.value = SugState()
            return
        }
        sugJob = scope.launch {
            val rsp = AsSearchHttpClient.suggest(input)
            if (query.value != input) {
                return@launch
            }
            sug.value = SugState(if (rsp.isSuccess) parseItems(rsp.data) else emptyList())
        }
    }

    /** A suggestion was taken: the keyword becomes the query and no further suggestions are asked. */
    fun submitKeyword(keyword: String) {
        sugJob?.cancel()
        query.value = keyword
    }

    /** The data is the list of suggestions, or an object holding it; anything undecodable gives none. */
    private fun parseItems(data: JsonElement?): List<SuggestItem> {
        val array = when (data) {
            is JsonArray -> data
            is JsonObject -> data.values.firstOrNull { it is JsonArray } as? JsonArray
            else -> null
        } ?: return emptyList()
        return try {
            JsonCodec.defaultJson().decodeFromJsonElement(ListSerializer(SuggestItem.serializer()), array)
        } catch (e: Exception) {
            AppLog.log("AsSearchSugViewmodel", "parse: $e")
            emptyList()
        }
    }
}
