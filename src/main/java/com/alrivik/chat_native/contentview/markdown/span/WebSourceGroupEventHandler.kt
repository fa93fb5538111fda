/*
 * Handles the web source group badge in markdown chat cards. It reports the badge's display once
 * per card id. When the badge is tapped, it reports the click, opens a related-docs dialog with
 * the card's web sources and asks the storage service for highlight references, which then replace
 * the dialog's list. CardDialogCallback calls back into it: once the dialog's height is known it
 * scrolls or shifts the chat list so the dialog fits, and when the dialog closes it restores the
 * shifted view. The view found in the keep-visible pass is kept in contentViewRef, so the restore
 * step can only act after that pass has found a content view.
 */
package com.alrivik.chat_native.contentview.markdown.span

import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewParent
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.bririlin.qc.net.task.msg.model.RagSourceRefResponse
import com.bririlin.qc.service.RagSourceRefListener
import com.alrivik.chat_native.contentview.ChatContentView
import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.markdown.card.ChatInlineSpanType
import com.alrivik.chat_native.contentview.markdown.utils.TranslationAnimator
import com.alrivik.chat_native.dialog.CommonRelateDialogFragment
import com.alrivik.chat_native.dialog.DisplayScene
import appcontext.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import util.DimenUtil
import app.chat.report.ReferenceStatsTracker
import app.chat.model.ServiceHolder
import request.RagSourceRefRequestBody
import zo.SourceBlock
import zo.SourceBlockList
import zo.SourceGroupItem
import zo.SourceMeta
import zo.SourceSection
import zo.SourceSectionList
import zo.WebSourceEntry
import zo.WebSourceList

class WebSourceGroupEventHandler : CardActionHandler {
    private val tag = "WebSourceGroupEventHandler"
    /**
     * Card ids whose display was already reported; kept for the lifetime of this handler instance
     * and never cleared, so each card id reports its display at most once.
     */
    private val handledCardIds = mutableSetOf<String>()
    private val sourceFilePrefix = "source_group_file_"
    // The chat content view the last keep-visible pass worked on, restored when the dialog closes.
    private var contentViewRef: WeakReference<ChatContentView>? = null

    /** The chat content view that holds [view] (the view the badge was drawn in), if any. */
    private fun findContentView(view: View?): ChatContentView? {
        // The search starts at the parent, so a ChatContentView passed in directly is not matched;
        // a null view or a view with no such ancestor yields null.
        var parent: ViewParent? = view?.parent
        while (parent != null) {
            if (parent is ChatContentView) return parent
            parent = parent.parent
        }
        return null
    }

    /**
     * Only the web source group inline span type is routed here.
     */
    override fun canHandle(cardType: String): Boolean {
        return cardType == ChatInlineSpanType.SOURCE_GROUP_WEB.type
    }

    override fun handle(
        cardType: String,
        cardId: String,
        cardData: CardData,
        scope: CoroutineScope,
        markDownMessageViewModel: MarkDownMessageViewModel
    ) {
        // The id is checked before the type test but only added for CardViewModel data, so other
        // card data never blocks a later CardViewModel with the same id.
        if (handledCardIds.contains(cardId)) {
            return
        }
        when (cardData) {
            is CardViewModel -> {
                handledCardIds.add(cardId)
                // Nothing is reported while there is no current QA id, yet the card id is still
                // marked as handled, so that display is never reported for it.
                markDownMessageViewModel.qaContainer.getCurrentQaId()?.let {
                    markDownMessageViewModel.chatContext.getResultCardReporter().reportSourceBadgeDisplay(
                        it,
                        cardId,
                        cardData.webSources?.joinToString(",") { sourceDataItem ->
                            sourceDataItem.ref_mum?.toString() ?: ""
                        },
                        cardData.getSourceType()
                    )
                }
            }
        }
    }

    override fun handleAsync(
        cardType: String,
        cardId: String,
        cardData: CardData,
        scope: CoroutineScope,
        markDownMessageViewModel: MarkDownMessageViewModel
    ) {
        if (cardData !is CardViewModel) return
        val qaId = markDownMessageViewModel.chatContext.biz.bizId
        val requestId = markDownMessageViewModel.chatQA.qaUiState.requestId
        val signalPostUrl = markDownMessageViewModel.getSignalPostText()
        val webSourceItems = cardData.webSources
        webSourceItems?.size
        // Builds the list first shown in the dialog, with file fields, showFileInfo and
        // isWebSource set; null web sources give an empty list.
        val relatedDocs = webSourceItems?.map { item ->
            RelatedDoc(
                icon = item.icon,
                hostIcon = item.icon,
                title = item.title,
                type = item.type,
                hostName = item.name,
                url = item.url,
                summary = item.summary,
                refNum = item.ref_mum?.toString(),
                publishTime = item.publish_time,
                name = item.name,
                author = item.author,
                authority = item.authority,
                attribute = item.attribute,
                fileName = item.fileName,
                fid = item.fid,
                thumbnail = item.thumbnail,
                fileType = item.fileType,
                pdirName = item.pdirName,
                pdirFid = item.pdirFid,
                fileSize = item.fileSize,
                citationNum = item.citationNum,
                index = item.index,
                chunkContent = item.chunkContent,
                refSource = item.refSource,
                kbId = item.kbId,
                showFileInfo = true,
                isWebSource = true
            )
        } ?: listOf()
        val sourceType = cardData.getSourceType()
        markDownMessageViewModel.qaContainer.getCurrentQaId()?.let {
            // The click report uses the same comma-joined reference numbers as the display report,
            // taken here from the built docs.
            markDownMessageViewModel.chatContext.getResultCardReporter().reportSourceBadgeClick(
                it,
                cardId,
                relatedDocs.joinToString(",") { sourceDataItem ->
                    sourceDataItem.refNum ?: ""
                },
                sourceType
            )
        }
        // The tracker listener gets the source type, card id and the same joined reference string;
        // it is attached to the dialog below.
        val statsListener = ReferenceStatsTracker.ReferenceStatsListener(
            sourceType, cardId, relatedDocs.joinToString(",") { sourceDataItem -> sourceDataItem.refNum ?: "" }
        )

        // A source file id is carried in the card id after the file prefix
        val fileTitle = cardData.sourceFile.let {
            // Only a value starting with the prefix gives a title, e.g. "source_group_file_abc"
            // becomes "abc"; no prefix, or nothing but blanks after it, gives null.
            if (it.startsWith(sourceFilePrefix)) {
                it.removePrefix(sourceFilePrefix).takeIf { t -> t.isNotBlank() }
            } else null
        }
        // The dialog is created and shown right away with the first list; the later service
        // response only replaces its contents.
        val relateDialog = CommonRelateDialogFragment().apply {
            showRelateDialog(
                sessionIdArg = markDownMessageViewModel.chatContext.sessionId,
                context = markDownMessageViewModel.chatContext,
                relateList = relatedDocs,
                manager = (AppContextHolder.getCurrentActivity() as AppCompatActivity).supportFragmentManager,
                displayScene = DisplayScene.SOURCE_BADGE,
                queryArg = null,
                callback = CardDialogCallback(this@WebSourceGroupEventHandler, markDownMessageViewModel, cardData)
            )
            setStatsListener(statsListener)
        }
        // A LinkedHashMap keeps the sources in card order, so the list sent back to the dialog
        // matches the request order.
        val ai_source_map = LinkedHashMap<String, RelatedDoc>()
        val ai_source = cardData.webSources?.map { item ->
            val index_key = item.hashCode().toString()
            // These docs carry fewer fields than the first list (no type, file fields or
            // showFileInfo), and after a response they become the dialog's whole list.
            ai_source_map[index_key] = RelatedDoc(
                icon = item.icon,
                hostIcon = item.icon,
                title = item.title,
                hostName = item.name,
                url = item.url,
                summary = item.summary,
                refNum = item.ref_mum?.toString(),
                publishTime = item.publish_time,
                name = item.name,
                author = item.author,
                authority = item.authority,
                attribute = item.attribute,
                isWebSource = true
            )
            // Each source is wrapped on its own in a one-block, one-section, one-entry group under
            // its key, with the request id used for both query_rewrite_info and requestId.
            SourceGroupItem(
                index_key, SourceBlockList(
                    listOf(
                        SourceBlock(
                            cardData.getSourceType(), SourceSectionList(
                                listOf(
                                    SourceSection(
                                        WebSourceList(
                                            listOf(
                                                WebSourceEntry(
                                                    icon = item.icon,
                                                    name = item.name,
                                                    summary = item.summary,
                                                    title = item.title,
                                                    url = item.url
                                                )
                                            )
                                        ),
                                        web_source_seq = item.webSourceSeq,
                                        web_source_type = item.webSourceType
                                    )
                                )
                            )
                        )
                    )
                ), SourceMeta(
                    query_rewrite_info = requestId,
                    requestId = requestId,
                    signal_post_url = signalPostUrl
                )
            )
        } ?: listOf()
        // No request is made when the card has no web sources, and the dialog then keeps its first
        // list.
        if (ai_source.isNotEmpty()) {
            val ragSourceRefRequestBody = RagSourceRefRequestBody(
                qa_id = qaId,
                ai_source = ai_source
            )
            ServiceHolder.getService().getStorageService().fetchRagSource(qaId, ragSourceRefRequestBody,
                object : RagSourceRefListener {
                    override fun onRagSourceRef(data: RagSourceRefResponse) {
                        // The map's docs are changed in place before the dialog update is
                        // launched, so the update sees the applied highlights.
                        applyHighlightRefs(data, ai_source_map)
                        scope.launch {
                            relateDialog.updateRelateList(ai_source_map.values.toList())
                        }
                    }

                    fun onFail(throwable: Throwable?) {
                        Log.w(tag, "request rag source failed", throwable)
                    }

                    fun onPartial(data: RagSourceRefResponse?) {
                    }
                })
        }
    }

    private fun applyHighlightRefs(response: RagSourceRefResponse, sourceDocs: Map<String, RelatedDoc>) {
        // A response with no data leaves every doc unchanged.
        val data = response.data ?: return
        for ((key, group) in data) {
            // Response keys are matched against the hash-code keys sent in the request; unknown
            // keys are skipped.
            val doc = sourceDocs[key] ?: continue
            // Only the first item of each group is used.
            val item = group?.items?.firstOrNull() ?: continue
            val ref = item.ref
            val summary = item.detail?.summary
            // A doc changes only when both ref and summary are non-blank, and then both are set
            // together.
            if (!ref.isNullOrBlank() && !summary.isNullOrBlank()) {
                doc.highlightRef = ref
                doc.summary = summary
            }
        }
    }

    // Called by CardDialogCallback once the dialog's height is known.
    fun scrollListToKeepVisible(
        viewModel: MarkDownMessageViewModel,
        dialogHeight: Int,
        cardViewModel: CardViewModel
    ) {

        val listView = findContentView(cardViewModel.anchorView)
        // This is overwritten on every pass, with null when no content view is found, so a later
        // close then restores nothing.
        contentViewRef = listView?.let { WeakReference(it) }
        val recyclerView = listView?.getChatListRecyclerView()

        listView?.let {
            val dialogWidth = cardViewModel.width
            val anchorBottom = cardViewModel.anchorBottomY
            // A non-positive width or height ends the pass before any scrolling, but the content
            // view reference is already stored.
            if (dialogWidth <= 0 || dialogHeight <= 0) {
                return
            }
            val loc = IntArray(2)
            it.getLocationOnScreen(loc)
            val listBottom = loc[1] + it.height
            // The dialog is placed 4dp below the anchor, and anchorBottomY is compared directly
            // with the on-screen list bottom. For example, a list bottom of 2000, an anchor bottom
            // of 1700, 4dp as 12px and a height of 500 give a dialog bottom of 2212 and a delta of
            // -212.
            val dialogBottom = anchorBottom + DimenUtil.dp(4) + dialogHeight
            val delta = listBottom - dialogBottom
            // A negative delta means the dialog would overflow the list by that many pixels.
            if (delta < 0) {
                if (recyclerView != null) {
                    val rv = recyclerView
                    val overflow = kotlin.math.abs(delta)
                    val range = rv.computeVerticalScrollRange()
                    val extent = rv.computeVerticalScrollExtent()
                    val offset = rv.computeVerticalScrollOffset()
                    val canScrollDown =
                        if (rv.layoutManager is LinearLayoutManager) {
                            val lm = rv.layoutManager as LinearLayoutManager
                            // With stackFromEnd the code requires the scroll offset to cover the
                            // overflow; otherwise it requires the content still below the
                            // viewport, range - extent - offset, to cover it.
                            if (lm.stackFromEnd) {
                                offset >= overflow
                            } else {
                                range - extent - offset >= overflow
                            }
                        } else {
                            range - extent - offset >= overflow
                        }
                    if (!canScrollDown) {
                        // When the list can't scroll far enough, the whole content view is shifted
                        // by delta through TranslationAnimator instead.
                        TranslationAnimator.animateTo(it, delta)
                    } else {
                        // Scrolls by the overflow, e.g. a delta of -212 scrolls down by 212px.
                        rv.smoothScrollBy(0, -delta)
                    }
                } else {
                    // Without a RecyclerView, shifting the content view is the only option.
                    TranslationAnimator.animateTo(it, delta)
                }
            } else {
                // When the dialog fits, the list is scrolled by -delta, which is upward for a
                // positive delta and does nothing for a delta of zero.
                recyclerView?.smoothScrollBy(0, -delta)
            }
        }
    }

    // Called by CardDialogCallback when the dialog closes.
    fun scrollChatToBottom(viewModel: MarkDownMessageViewModel) {
        // This only works on the view stored by the last keep-visible pass; if that view was
        // collected or never found, nothing happens.
        val listView = contentViewRef?.get()

        listView?.let {
            // The content view is handed to TranslationAnimator.restore; the list's scroll
            // position is not changed here.
            TranslationAnimator.restore(it)
        }
    }
}
