package com.alrivik.chat_native.contentview.chatlist

import app.chat.model.RequestError
import app.bridge2.AiOfficeManagerProvider
import com.alrivik.chat_native.contentview.chat_meta.paa.PAA2TypeMetaData
import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc
import com.alrivik.chat_native.contentview.markdown.card.MDImageSourceInlineData
import com.alrivik.chat_native.contentview.markdown.card.MDWebRefSourceInlineData
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

class ChatReplyState(

    var messageId: String? = null,
    var sessionId: String? = null,

    var progress: Int? = null,
    var barQuery: BarQueryMetaData? = null,
    var barQuerySrc: BarQuerySrcMetaData? = null,
    var queryId: String? = null,
    var statusBarUpdate: StatusBarUpdateData? = null, // 状态条
    var signalDone: Boolean? = false,
    var barIndex: Int? = null,
    var barFrame: BarFrameMetaData? = null,
    var frameKey: String? = null,

    var planCotText: String? = null,
    var planCotLabel: String? = null,
    var multiContentDone: Boolean? = null,
    var pagesDone: Boolean? = null,

    var deepThinkContent: String? = null,
    var deepThinkImageSourceData: MutableMap<String, MDImageSourceInlineData> = mutableMapOf(),
    var refText: String? = null,
    var deepThinkWebSourceData: MutableMap<String, MDWebRefSourceInlineData> = mutableMapOf(),
    var multiContentId: String? = null,

    var paaId: String? = null,
    var webRefText: String? = null,
    var paaStatus: Int? = null,
    var paaMeta: PAA2TypeMetaData? = null,
    var planData: RequestError? = null,
    var planStep: Int? = null,
    var planTitle: String? = null,
    var planDetail: MessageData2? = null,

    // 大部分字段依赖 default value
    var stateFlags: Int = 0, // bit flags: 1 signal, 2 plan_cot, 4 bar/progress, 8 bar/frame, 16 multi/content, 32 paa, 64 pre_multi_load
    var eventTime: Long? = 0,
) {

    /**
     * The status (a [MessageStatus] value) of each part of the answer as its last event reported
     * it; null while the part has had no event.
     */
    var planCotStatus: String? = null
    var barProgressStatus: String? = null
    var barIframeStatus: String? = null
    var multiContentStatus: String? = null
    var thinkStatus: String? = null
    var webRefSourceStatus: String? = null
    var imageSourceStatus: String? = null
    var preMultiLoadStatus: String? = null

    /**
     * The status (a [MessageStatus] value) of the reply's text and of its server side; the bar
     * controllers' completeMessageStatus marks both COMPLETE once either is.
     */
    var textStatus: String? = null
    var serverStatus: String? = null

    /**
     * The reply as the message card's widget reads it (BaseChatMessageViewModel.updateMessageWidget
     * and its bar meta): the plan text with its status and title, the think text with its status,
     * and the reference text.
     */
    val content: String? get() = planCotText
    val answerStatus: String? get() = planCotStatus
    val titleText: String? get() = planTitle
    val frameText: String? get() = deepThinkContent
    val toolStatus: String? get() = thinkStatus
    val extInfo: String? get() = refText

    /** Business data of the bar meta, and whether the bar is hidden; set by whoever builds the reply. */
    var bizData: String? = null
    var hidden: Boolean? = null

    /**
     * The reply's card lists and its toolbar state as the bar controllers' change checks compare
     * them; set by whoever builds the reply (the event parser does not fill them).
     */
    var extraCards: String? = null
    var cards: String? = null
    var toolbarState: String? = null

    /** Whether this reply differs from [old] in its event bits, any part's status or its texts. */
    fun isChangedFrom(old: ChatReplyState?): Boolean {
        if (old == null) return true
        return stateFlags != old.stateFlags ||
            planCotStatus != old.planCotStatus || barProgressStatus != old.barProgressStatus ||
            barIframeStatus != old.barIframeStatus || multiContentStatus != old.multiContentStatus ||
            thinkStatus != old.thinkStatus || preMultiLoadStatus != old.preMultiLoadStatus ||
            webRefSourceStatus != old.webRefSourceStatus || imageSourceStatus != old.imageSourceStatus ||
            planCotText != old.planCotText || deepThinkContent != old.deepThinkContent ||
            refText != old.refText
    }

    /** Whether the think part has finished, and whether it is a multimodal think. */
    var thinkFinished: Boolean? = null
    var multimodalThink: Boolean? = null

    /** Whether the status bar reports deep thinking. */
    var deepThinking: Boolean? = null

    /**
     * Hashes of the metadata last parsed for the bar, the bar frame and the PAA part, so the same
     * metadata is not parsed again.
     */
    var barContentHash: Int? = null
    var barIframeContentHash: Int? = null
    var paaContentHash: Int? = null

    /** The content of the pre-multi-load frame. */
    var preMultiLoadContent: String? = null

    /** The content id the signal event came with (0 when none), and its answer mode type. */
    var signalContentId: Long = 0L
    var answerModeType: Int? = null

    /** The raw events and the answer built from them, kept in dev mode for debugging. */
    var debugEvents: String? = null
    var debugAnswer: MessageData2? = null

    /** The extra data of the answer's tag (MessageDataTag.extra). */
    var messageExtra: String? = null

    /** The PAA part of the answer: the same value as [paaMeta]. */
    var paaData: PAA2TypeMetaData?
        get() = paaMeta
        set(value) {
            paaMeta = value
        }

    /** Marks that the signal event of the answer has arrived. */
    fun markSignalReceived() {
        signalDone = true
    }

    fun hasSameSignal(last: ChatReplyState?): Boolean {
        // With no previous state, only this state's signal bit (1) decides the result.
        val last = last ?: return ((stateFlags) and 1) != 0 // 0 signalRelated
        // The low bit of the difference is set exactly when one of the two states has bit 1 and
        // the other does not; e.g. 3 - 2 = 1 gives true, 3 - 1 = 2 gives false.
        return ((stateFlags - last.stateFlags) and 1) != 0
    }

    /**
     * Names the set bits in ascending order, joined by spaces; e.g. stateFlags 5 gives "signal
     * bar/progress", and 0 gives an empty string.
     */
    fun flagsSummary() = buildList {
        if (stateFlags and 1 != 0) add("signal")
        if (stateFlags and 2 != 0) add("plan_cot")
        if (stateFlags and 4 != 0) add("bar/progress")
        if (stateFlags and 8 != 0) add("bar/frame")
        if (stateFlags and 16 != 0) add("multi/content")
        if (stateFlags and 32 != 0) add("paa")
        if (stateFlags and 64 != 0) add("pre_multi_load")
    }.joinToString(separator = " ")

    companion object {
        private fun formatField(`object`: Any?, property: KProperty1<ChatReplyState, Any?>): CharSequence {
            // Only the value is printed, without the name prefix, cut to 48 characters plus "..."
            // so long text does not flood the dump.
            if (property.name == "deepThinkContent") {
                return "${property.get(`object` as ChatReplyState).toString().let { if (it.length > 48) it.take(48) + "..." else it }}"
            }
            return "${property.name}:-> ${property.get(`object` as ChatReplyState)}"
        }
    }

    // Dumps all properties and the flag summary, only when the debug switch is on.
    override fun toString(): String {
        // With the debug switch off, the default Object string is returned and no reflection runs.
        if (!AiOfficeManagerProvider.getInstance().isDebugMode()) return super.toString()
        val summary = ChatReplyState::class.memberProperties.filterIsInstance<KProperty1<ChatReplyState, Any?>>()
            .filter { it.name != "eventFlag1" }
            .filter { it.name.firstOrNull() != 'u' }
            .joinToString("\n") { formatField(this, it as KProperty1<ChatReplyState, Any?>) }
        val summary2 = "msg: " + flagsSummary()
        return summary + "\n" + summary2
    }

    // region inline source data -> RelatedDoc
    fun toRelatedDocs(): List<RelatedDoc> {
        // Image sources come first, then web sources, each in map iteration order; a null list
        // adds nothing.
        val newResults = buildList {
            deepThinkImageSourceData.forEach { (_, mdImageInlineData) ->
                addAll(mdImageInlineData.list?.map { webSourceData ->
                    var icon = webSourceData.webIcon
                    // The icon and the HD cover use the same fallback: webIcon, else imgThumbnail.
                    if (icon == null) {
                        icon = webSourceData.imgThumbnail
                    }
                    var image = webSourceData.webUrl
                    if (image == null) {
                        image = webSourceData.imgUrl
                    }
                    var imageHD = webSourceData.webIcon
                    if (imageHD == null) {
                        imageHD = webSourceData.imgThumbnail
                    }
                    var title = webSourceData.title
                    if (title == null) {
                        title = webSourceData.webName
                    }
                    val RelatedDoc =RelatedDoc(
                        title = title,
                        summary = webSourceData.webName,
                        hostName = webSourceData.webName,
                        thumbnail = image,
                        icon = imageHD,
                        hostIcon = icon,
                        url=webSourceData.webUrl,
                        publishTime = webSourceData.publishTime,
                        type = "web_source",
                        authority = webSourceData.authority,
                        attribute = webSourceData.attribute
                    )
                    RelatedDoc
                } ?: emptyList())
            }

            // Web entries are copied as they are, except that a null or blank type becomes
            // "web_source".
            deepThinkWebSourceData.forEach { (_, mdWebSourceData) ->
                addAll(mdWebSourceData.list?.map { webSourceData ->
                    webSourceData.copy(type = if (webSourceData.type.isNullOrBlank()) "web_source" else webSourceData.type)
                } ?: emptyList())
            }
        }
        return newResults.toList()
    }
    // endregion
}
