/*
 * Wraps another requester and, when a response holds a message whose card id equals IFRAME_PATH,
 * decodes that message's JSON package and adds its items to cardCache, which persists across
 * calls. The cached items are re-encoded, laid over the latest package's top-level JSON, and the
 * result replaces that message's content. Card types from packages and responses build up in
 * seenTypes and are attached to every returned response. No state is ever cleared here.
 */
package com.bririlin.qc.net

import codec.JsonCodec
import com.bririlin.kmp.base.utils.Clock2
import app.errors.ErrorLogger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import logging.LogLevel
import app.log.FallbackDelegatingLogger

class CardIncrementalParser(private val baseParser: ChatRequester) : ChatRequester {
    // Cards collected across responses, keyed by their source sequence
    private val cardCache = mutableMapOf<String, MultiLoadIframeItem>()
    /**
     * Grows for the instance's lifetime, and this same set object is handed to each returned
     * response's mdCardTypeList.
     */
    private val seenTypes = mutableSetOf<String>()
    private var baseMetaJson: JsonObject? = null
    /**
     * Holds the last successful merge, which is reused when a later package fails to parse or has
     * no items.
     */
    private var mergedJson: String? = null

    override fun sendChat(jsonPayload: String?, isQueuePolling: Boolean): ChatResponse? {
        val originalResponse = baseParser.sendChat(jsonPayload, isQueuePolling)
        val iframeMessage = originalResponse?.data?.messages
            ?.firstOrNull { chatMessage -> chatMessage.cardId == IFRAME_PATH }
        // With no iframe message, or a null response, the response passes through and only gets
        // the types gathered so far.
        if (iframeMessage == null) return originalResponse?.copy(localExtInfo = originalResponse.localExtInfo.copy(mdCardTypeList = seenTypes))

        val errorInfo = mutableMapOf<String, String>()

        val pkgJson = iframeMessage.content
        if (pkgJson != null && pkgJson.isNotBlank()) {
            runCatching {
                val start = Clock2.instance().nowMillis()

                // The package is kept as raw JSON so that its fields outside MultiLoadItemList
                // survive the merge.
                baseMetaJson = Json.parseToJsonElement(pkgJson).jsonObject
                val pkg = JsonCodec.json()
                    .decodeFromString(MultiLoadItemList.serializer(), pkgJson)
                val parseEndTime = Clock2.instance().nowMillis()
                val parseCost = parseEndTime - start

                pkg.items?.takeIf { it.isNotEmpty() }?.let { list ->
                    list.forEach { item ->
                        item.sourceSeq?.takeIf { it.isNotBlank() }?.let { cardCache[it] = item }
                        item.type?.takeIf { it.isNotEmpty() }?.let { seenTypes += it }
                    }

                    // Merge the accumulated cards into the latest package metadata
                    val sortedCards = cardCache.values.toList()
                    val jsonObj = Json.parseToJsonElement(JsonCodec.json()
                        .encodeToString(MultiLoadItemList.serializer(), MultiLoadItemList(sortedCards))).jsonObject
                    // Keys from the re-encoded list win over the same keys in the package; for
                    // example, a package with items [B2, C] after an earlier [A, B] yields [A, B2,
                    // C].
                    val mergeCard = JsonObject(baseMetaJson!! + jsonObj).toString()

                    mergedJson = mergeCard
                    val encodeEndTime = Clock2.instance().nowMillis()
                    val encodeCost = encodeEndTime - parseEndTime

                    val sourceSeqArr = sortedCards.joinToString("|") { it.sourceSeq.orEmpty() }
                    val totalCost = Clock2.instance().nowMillis() - start
                    FallbackDelegatingLogger.log(LogLevel.INFO, "QcSseParser",
                        "complete:$isQueuePolling " +
                                "pkg_meta:${pkgJson.length}->" +
                                "final:${mergeCard.length} " +
                                "[$sourceSeqArr] " +
                                "total:${totalCost}ms " +
                                "parse ${parseCost}ms, encode:${encodeCost}ms")
                }
            }.onFailure { e ->
                errorInfo["card_inc_parse_error"] = e.message.orEmpty()
                ErrorLogger.INSTANCE.onError("card incremental parser error", e)
            }
        }

        // originalResponse is non-null here because the early return handles a null response.
        seenTypes.addAll(originalResponse!!.localExtInfo.mdCardTypeList)
        return originalResponse.copy(
            data = originalResponse.data!!.copy(
                messages = originalResponse.data!!.messages!!.map {
                    // If this call failed, mergedJson may still hold an earlier merge, or be null,
                    // in which case the message keeps its own content.
                    if (it.cardId != IFRAME_PATH) it else it.copy(content = mergedJson ?: it.content)
                }),
            localExtInfo = originalResponse.localExtInfo.copy(
                hasMergedCard = true,
                errorInfo = originalResponse.localExtInfo.errorInfo + errorInfo,
                mdCardTypeList = seenTypes
            )
        )
    }
}
