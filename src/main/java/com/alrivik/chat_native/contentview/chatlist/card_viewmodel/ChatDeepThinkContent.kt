package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import com.alrivik.chat_native.contentview.chatlist.BarFrameMetaData
import com.alrivik.chat_native.contentview.chatlist.BarQueryMetaData
import com.alrivik.chat_native.contentview.chatlist.BarQuerySrcMetaData

/**
 * The think part of a markdown answer as the bar meta last reported it: the main think text
 * ([renderSeq]) and the fallback think text ([fallbackSeq]) with their completion flags, the bar's
 * query, query source and frame metadata, the think step, the reference text and whether the think
 * part is hidden. Each [update] gives a new value.
 */
data class ChatDeepThinkContent(
    private val renderSeq: String? = null,
    private val completed: Boolean = false,
    private val frameMeta: BarFrameMetaData? = null,
    private val queryMeta: BarQueryMetaData? = null,
    private val querySrcMeta: BarQuerySrcMetaData? = null,
    private val fallbackSeq: String? = null,
    private val fallbackCompleted: Boolean = false,
    private val qaFinished: Boolean = false,
    private val thinkStep: Int? = null,
    private val refer: String? = null,
    private val text: String? = null,
    private val hidden: Boolean? = null,
) {

    fun update(
        renderSeq: String?,
        completed: Boolean,
        frameMeta: BarFrameMetaData?,
        queryMeta: BarQueryMetaData?,
        querySrcMeta: BarQuerySrcMetaData?,
        fallbackSeq: String?,
        fallbackCompleted: Boolean,
        qaFinished: Boolean,
        thinkStep: Int?,
        refer: String?,
        text: String?,
        hidden: Boolean?,
    ): ChatDeepThinkContent = ChatDeepThinkContent(
        renderSeq, completed, frameMeta, queryMeta, querySrcMeta, fallbackSeq,
        fallbackCompleted, qaFinished, thinkStep, refer, text, hidden
    )

    fun getRenderSeq(): String? = renderSeq

    fun getFrameMeta(): BarFrameMetaData? = frameMeta

    fun getQueryMeta(): BarQueryMetaData? = queryMeta

    fun getQuerySrcMeta(): BarQuerySrcMetaData? = querySrcMeta

    fun getFallbackSeq(): String? = fallbackSeq

    fun getThinkStep(): Int? = thinkStep

    fun isCompleted(): Boolean = completed

    fun isFallbackCompleted(): Boolean = fallbackCompleted

    /** The think part is shown unless the bar meta marked it hidden. */
    fun isThinkVisible(): Boolean = hidden != true

    /** The main think text, or the fallback think text while the main one is blank. */
    fun getThinkText(): String? = renderSeq?.takeIf { it.isNotBlank() } ?: fallbackSeq

    /** A one-line description for logs: lengths and flags, not the texts themselves. */
    fun getSummary(): String =
        "renderSeq=${renderSeq?.length ?: -1} completed=$completed fallbackSeq=${fallbackSeq?.length ?: -1} " +
            "fallbackCompleted=$fallbackCompleted qaFinished=$qaFinished step=$thinkStep hidden=$hidden " +
            "frame=${frameMeta != null} query=${queryMeta != null} querySrc=${querySrcMeta != null}"
}
