/*
 * Keeps the card view models and inline span data of one markdown chat message, built from the
 * message's meta data string, and answers the renderer's and message menu's questions about them.
 * Meta data arrives through the content state flow collected in init, or through
 * parseMetaDataSuspend, and is parsed into a multi-load list. Each entry with a source seq becomes
 * a card view model keyed by that seq, and may also get inline span data. Lookups by seq try the
 * view model's multi-load provider, then the cached meta data, then a fresh parse. Card changes
 * reach the adapters of the registered markdown renderers as item changes; the two view model maps
 * are guarded by locking on themselves.
 */
package com.alrivik.chat_native.contentview.markdown

import android.annotation.SuppressLint
import android.util.Log
import com.alibaba.fastjson.JSON
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.qc.api.QcQAUnit
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat_native.contentview.chatlist.MessageData2
import com.alrivik.chat_native.contentview.chatlist.MessageMetaData
import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.chatlist.MessageStatus
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.span.CardData
import com.alrivik.chat_native.contentview.markdown.span.CardEventListener
import com.alrivik.chat_native.contentview.markdown.span.CardRenderDispatcher
import com.alrivik.chat_native.contentview.markdown.span.CardViewModel
import com.alrivik.chat_native.contentview.markdown.span.WebSourceGroupSpan
import com.alrivik.chat_native.contentview.utils.ConfigHolder
import com.alrivik.chat_native.input.tools.data.AiToolScene
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import markdown.MarkdownTextConverter
import app.bridge2.AiOfficeManagerProvider

/**
 * The scope must allow main-thread work: init starts its collectors on Dispatchers.Main.immediate,
 * and card updates and render-complete notices are launched on Main.
 */
@SuppressLint("NotifyDataSetChanged")
class QuarkCustomBlockHandler(
    val messageViewModel: MarkDownMessageViewModel,
    val coroutineScope: CoroutineScope,
    private val cardViewModelFactory: CardViewModelFactory,
    private val cardViewType: CardTypeResolver,
) : QuarkExtCardParser, CardEventListener, SpanViewModelProvider {

    /**
     * Last parsed meta data; null until a parse succeeds, set back to null when parsing throws,
     * and in parseMetaData also when the stored string is empty.
     */
    private var messageMetaData: MessageMetaData? = null
    /**
     * When true, shouldShowCards reports false unless the chat scene is DRS; set through
     * setSkipAutoUpdate.
     */
    internal var skipAutoUpdate = false

    // 全部MultiLoad
    private val cardViewModels = mutableMapOf<String, CardViewModel2>()
    /**
     * Inline span data keyed by source seq, filled by parseMetaDataSuspend and putViewModel; every
     * access locks on the map itself.
     */
    private val inlineSpanViewModels = mutableMapOf<String, CardData>()
    /**
     * Resolved card type per card id; read and written without a lock, and getCardTypeCache hands
     * out this same map.
     */
    private val cardViewType2Cache = mutableMapOf<String, String>()
    /**
     * Card ids for which getCardType missed the cache; ids are only ever added here.
     */
    private val cardViewTypeReportedSet = hashSetOf<String>()
    /**
     * The primary renderer; notifyCardChanged tries its adapter before those in markdownHolders.
     */
    @set:JvmName("markdownHolderValue")
    internal var markdownHolder: BaseMarkdownRenderer? = null
    /**
     * Further renderers, searched in insertion order when the primary one has no block for a card.
     */
    private val markdownHolders = mutableListOf<BaseMarkdownRenderer>()
    /**
     * One callback per source seq; a later observeViewModel call for the same seq replaces the
     * earlier one.
     */
    private val spanViewModelCallbacks = mutableMapOf<String, SpanViewModelCallback<out CardData>>()
    /**
     * Routes span open and close events by card type.
     */
    private val renderDispatcher = CardRenderDispatcher()

    // When these differ, the cached meta data is parsed again on lookup
    internal var renderTagA: Int? = null
    internal var renderTagB: Int? = null

    /**
     * All three coroutines start as soon as the handler is built; they run only while
     * coroutineScope is active.
     */
    init {
        // With immediate, a handler built on the main thread starts collecting before the
        // constructor returns, up to the first suspension.
        coroutineScope.launch(Dispatchers.Main.immediate) {
            FlowCollectHelper.collectFlow(
                messageViewModel.webSearchFlow,
                DeepThinkWebSearchCollector(this@QuarkCustomBlockHandler)
            )
        }
        // Only the meta data string of each content state reaches MarkdownTextCollector.
        coroutineScope.launch(Dispatchers.Main.immediate) {
            FlowCollectHelper.collectFlow(
                messageViewModel.contentStateFlow.mapContentState(),
                MarkdownTextCollector(this@QuarkCustomBlockHandler)
            )
        }
        // Uses the scope's own dispatcher, unlike the two collectors above.
        coroutineScope.launch {
            observeChatState()
        }
    }

    /**
     * Links reported through onUpdate; guarded by locking on the set, and getClickedLinks returns
     * a copy.
     */
    private val clicksLinkSet = mutableSetOf<String>()

    /**
     * True once any renderer is registered; combined with a COMPLETE status it selects the cached
     * parser in parseMetaData and the shared card source in createCardViewModel.
     */
    internal fun hasPendingCards(): Boolean {
        return markdownHolder != null || markdownHolders.isNotEmpty()
    }

    /**
     * Lookup order: the view model's multi-load provider first, then the cached meta data, then a
     * fresh parse of the current content state.
     */
    internal fun getMultiLoadBySeq(sourceSeq: String): MessageMultiLoad? {
        messageViewModel.multiLoadProvider?.loadMultiMessage(sourceSeq)?.let {
            return it
        }
        val multiLoad = messageMetaData?.multiLoad?.find { it.sourceSeq == sourceSeq }
        // A cached entry is returned only while both render tags are equal, two nulls counting as
        // equal; otherwise the meta data is parsed again even though an entry was found.
        if (multiLoad != null && renderTagA == renderTagB) {
            return multiLoad
        }
        multiLoad?.type
        // parseMetaData also renders a card for every entry, so this lookup can create or update
        // card view models as a side effect.
        parseMetaData()
        return messageMetaData?.multiLoad?.find { it.sourceSeq == sourceSeq }
    }

    /**
     * Fills the card map from the meta data only while the map is empty; once it holds any entry
     * this returns at once, even if the meta data has changed.
     */
    private fun ensureCardViewModelsParsed() {
        // The check and fill run under the map's lock; renderCard takes the same lock again, which
        // is allowed because JVM monitors are reentrant.
        synchronized(cardViewModels) {
            if (cardViewModels.isEmpty()) {
                // Parses only when nothing is cached; meta data with an empty multi-load list
                // leaves the map empty, so the next call checks again without reparsing.
                if (messageMetaData == null) {
                    parseMetaData()
                }
                messageMetaData?.multiLoad?.forEach { multiLoad ->
                    val sourceSeq = multiLoad.sourceSeq
                    if (!sourceSeq.isNullOrEmpty()) {
                        // true makes renderCard use the shared card source for a seq that has no
                        // card yet.
                        renderCard(sourceSeq, multiLoad, true)
                    } else {
                        TraceLogger2.logError(TAG, "parseCardViewModelDataIfNeed error, sourceSeq isNullOrEmpty, type=${multiLoad.type}")
                    }
                }
            }
        }
    }

    /**
     * renderComplete selects the cached parser and the shared card source; otherwise the local
     * fastjson parse and the card factory are used.
     */
    internal suspend fun parseMetaDataSuspend(
        metaData: String?,
        renderComplete: Boolean
    ) {
        // A parse failure clears messageMetaData, so later lookups fall back to parseMetaData.
        messageMetaData = try {
            if (renderComplete) {
                ConfigHolder.INSTANCE.defaultC.parseCached(metaData)
            } else {
                parseMessageMetaData(metaData)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse MessageMetaData. Error: ${e.message}", e)
            TraceLogger2.logError(TAG, "Failed to parse MessageMetaData. Error: ${e.message} metaData=$metaData")
            null
        }
        // takeIf skips the loop for an empty list as well as for null.
        messageMetaData?.multiLoad?.takeIf {
            it.isNotEmpty()
        }?.forEach { multiLoad ->
            val sourceSeq = multiLoad.sourceSeq
            if (!sourceSeq.isNullOrEmpty()) {
                // The callback runs only when updateMultiLoad reports a change; the adapter notice
                // is then launched on the main thread.
                renderCard(sourceSeq, multiLoad, renderComplete) {
                    launchCardUpdate(it)
                }
                // Existing inline data is reused; only a missing one is created from the span
                // factory, and a null result leaves this entry without inline data.
                var inlineViewModel = synchronized(inlineSpanViewModels) {
                    inlineSpanViewModels[sourceSeq]
                }
                if (inlineViewModel == null) {
                    ChatMarkdownFactory.spanFactory.createCardData(multiLoad)?.also {
                        inlineViewModel = it
                    }
                }
                inlineViewModel?.also {
                    synchronized(inlineSpanViewModels) {
                        // Stored even when already present, so a newly created object is kept for
                        // later getViewModel calls.
                        inlineSpanViewModels[sourceSeq] = it
                    }
                    // The observer is told only when updateContent reports a change, on the main
                    // thread; a seq with no observer yet is skipped.
                    if (it.updateContent(multiLoad)) {
                        withContext(Dispatchers.Main.immediate) {
                            spanViewModelCallbacks[sourceSeq]?.onViewModelReady(sourceSeq, it)
                        }
                    }
                }
            } else {
                TraceLogger2.logError(TAG, "parseMetaData error, sourceSeq isNullOrEmpty, type=${multiLoad.type}")
            }
        }
    }

    /**
     * Reparses the current content state's meta data and renders a card for each entry; a null
     * meta data string keeps the previous messageMetaData.
     */
    private fun parseMetaData() {
        messageViewModel.contentStateFlow.value?.metaData?.let {
            messageMetaData = try {
                // Cached parse only for a COMPLETE message with a renderer registered; otherwise
                // an empty string gives null and a non-empty one the fastjson parse.
                if (messageViewModel.contentStateFlow.value?.contentStatus == MessageStatus.COMPLETE.status
                    && hasPendingCards()
                ) {
                    ConfigHolder.INSTANCE.defaultC.parseCached(it)
                } else {
                    if (it.isNotEmpty()) {
                        parseMessageMetaData(it)
                    } else {
                        null
                    }
                }
            } catch (e: Exception) {
                TraceLogger2.logError(TAG, "Failed to parse MessageMetaData. Error: ${e.message}")
                null
            }
        }
        messageMetaData?.multiLoad?.takeIf {
            it.isNotEmpty()
        }?.forEach { multiLoad ->
            val sourceSeq = multiLoad.sourceSeq
            if (!sourceSeq.isNullOrEmpty()) {
                // Always the shared card source for seqs with no card yet, whichever parser was
                // chosen above.
                renderCard(sourceSeq, multiLoad, true)
            } else {
                TraceLogger2.logError(TAG, "parseMetaData error, sourceSeq isNullOrEmpty, type=${multiLoad.type}")
            }
        }
    }

    /**
     * Two attempts: bind the whole JSON to MessageMetaData, and if that throws, read only the
     * multi_load array by hand. Returns null for null or empty input and when both attempts fail.
     */
    private fun parseMessageMetaData(metaDataString: String?): MessageMetaData? {
        // 2. 空值检查
        if (metaDataString.isNullOrEmpty()) return null

        return try {
            // 3. 先尝试直接反序列化
            JSON.parseObject(metaDataString, MessageMetaData::class.java)
        } catch (e: Exception) {
            e.message
            try {
                // 4. 如果直接反序列化失败，先解析为 JSONObject
                val rootObject = JSON.parseObject(metaDataString)

                // 5. 提取 multiLoad，注意 Fastjson 中 key 是字符串
                val multiLoadJsonArray = rootObject.getJSONArray("multi_load")

                // 6. 遍历并转换
                val multiLoadList: List<MessageMultiLoad> = if (multiLoadJsonArray != null) {
                    (0 until multiLoadJsonArray.size).map { index ->
                        val itemObject = multiLoadJsonArray.getJSONObject(index)

                        // Each item keeps only source_seq, type and content; a missing key gives a
                        // null field, while a null item makes getString throw and the whole result
                        // becomes null.
                        MessageMultiLoad(
                            sourceSeq = itemObject.getString("source_seq"),
                            type = itemObject.getString("type"),
                            content = itemObject.getString("content")
                        )
                    }
                } else {
                    emptyList() // Kotlin 空列表
                }

                // 8. 创建结果对象
                MessageMetaData(multiLoad = multiLoadList)
            } catch (ex2: Exception) {
                // Only this second failure is logged; the exception of the first attempt is not.
                Log.e(
                    "ChatResCacher",
                    "Manual parse also failed for ${MessageMetaData::class.java.name}: ${ex2.message}",
                    ex2
                )
                // 返回 null
                null
            }
        }
    }

    /**
     * Gets or makes the card view model for a seq, hands it the new multi-load and stores it under
     * the seq. An existing card always wins; useSharedFactory only picks the source of a new one,
     * and the callback runs only when updateMultiLoad returns true.
     */
    internal fun renderCard(
        sourceSeq: String,
        messageMultiLoad: MessageMultiLoad,
        useSharedFactory: Boolean = false,
        callback: (CardViewModel2) -> Unit = {}
    ) {
        val cardViewModel =
            synchronized(cardViewModels) {
                cardViewModels[sourceSeq]
            } ?: if (useSharedFactory) {
                ConfigHolder.INSTANCE.defaultB.getCard(
                    messageViewModel.chatQA.data.requestId,
                    messageMultiLoad,
                    false
                )
            } else {
                cardViewModelFactory.create(messageMultiLoad)
            }
        cardViewModel?.also {
            // attach runs on every call, including for a card already in the map.
            it.attach(this)
            val updated = it.updateMultiLoad(messageMultiLoad)
            synchronized(cardViewModels) {
                cardViewModels[sourceSeq] = it
            }
            // A card whose content did not change is neither logged nor passed to the callback.
            if (updated) {
                TraceLogger2.logInfo(TAG, "updateCardViewModel sourceSeq: $sourceSeq, itemPosition: ${it.getItemPosition()}")
                callback.invoke(it)
            }
        }
    }

    /**
     * Posts the adapter notice to the main thread; immediate runs it at once when already there.
     */
    private fun launchCardUpdate(it: CardViewModel2) {
        coroutineScope.launch(Dispatchers.Main.immediate) {
            notifyCardChanged(it)
        }
    }

    /**
     * A blank id gives an empty string; any other id gives that card's text, which is also empty
     * for an unknown id.
     */
    private fun resolveCardId(cardId: String): String {
        return if (cardId.isBlank()) {
            ""
        } else {
            getCardContent(cardId)
        }
    }

    /**
     * Like renderCard for a missing card, but picks the source the way parseMetaData picks its
     * parser. It stores the card whatever updateMultiLoad returns and calls no callback.
     */
    private fun createCardViewModel(
        sourceSeq: String,
        messageMultiLoad: MessageMultiLoad
    ): CardViewModel2? {
        val cardViewModel = if (messageViewModel.contentStateFlow.value?.contentStatus == MessageStatus.COMPLETE.status
            && hasPendingCards()
        ) {
            ConfigHolder.INSTANCE.defaultB.getCard(
                messageViewModel.chatQA.data.requestId,
                messageMultiLoad,
                false
            )
        } else {
            cardViewModelFactory.create(messageMultiLoad)
        }
        cardViewModel?.also {
            it.attach(this)
            it.updateMultiLoad(messageMultiLoad)
            synchronized(cardViewModels) {
                cardViewModels[sourceSeq] = it
            }
        }
        return cardViewModel
    }

    /**
     * Checked under the map lock; false when there are no cards, as for the other any-checks
     * below.
     */
    fun anyCardNotReady(): Boolean {
        return synchronized(cardViewModels) {
            cardViewModels.values.any { it.isNotReady() }
        }
    }

    fun anyCardDirty(): Boolean {
        return synchronized(cardViewModels) {
            cardViewModels.values.any { it.isDirty() }
        }
    }

    fun anyCardReady(): Boolean {
        return synchronized(cardViewModels) {
            cardViewModels.values.any { it.isReady() }
        }
    }

    /**
     * all over an empty map is true, so with no cards this reports finished.
     */
    fun allCardsFinished(): Boolean {
        synchronized(cardViewModels) {
            return cardViewModels.values.all { it.isFinished() }
        }
    }

    fun allCardsPrepared(): Boolean {
        synchronized(cardViewModels) {
            return cardViewModels.values.any { it.isPrepared() }
        }
    }

    /**
     * Unlike the neighbouring checks, this one first fills the card map from the meta data if it
     * is empty.
     */
    fun isAllCardsLoaded(): Boolean {
        ensureCardViewModelsParsed()
        synchronized(cardViewModels) {
            return cardViewModels.values.any { it.isLoaded() }
        }
    }

    fun allCardsVisible(): Boolean {
        synchronized(cardViewModels) {
            return cardViewModels.values.any { it.isVisible() }
        }
    }

    /**
     * True when there are no cards.
     */
    fun allCardsIdle(): Boolean {
        synchronized(cardViewModels) {
            return cardViewModels.values.all { it.isIdle() }
        }
    }

    fun anyCardRequiresRefresh(): Boolean {
        synchronized(cardViewModels) {
            return cardViewModels.values.any { it.requiresRefresh() }
        }
    }

    /** The toolbar waits until every card has finished loading; with no cards it shows at once. */
    fun shouldShowToolbar(): Boolean = allCardsFinished()

    /** Like the menu tokens: a single card that forbids the action disables it for the message. */
    fun isRefreshDisabled(): Boolean = synchronized(cardViewModels) {
        cardViewModels.values.any { !it.getMenuState().canRegenerate() }
    }

    /**
     * True as soon as one card's menu state forbids editing; false with no cards.
     */
    fun isEditDisabled(): Boolean = synchronized(cardViewModels) {
        cardViewModels.values.any { !it.getMenuState().canEdit() }
    }

    /**
     * True as soon as one card's menu state forbids copying; false with no cards.
     */
    fun isCopyDisabled(): Boolean = synchronized(cardViewModels) {
        cardViewModels.values.any { !it.getMenuState().canCopy() }
    }

    /** Read aloud is offered only when every card allows it. */
    fun supportsTts(): Boolean = synchronized(cardViewModels) {
        cardViewModels.values.all { it.getMenuState().canReadAloud() }
    }

    /**
     * Fills the cards first, so a message whose meta data has entries counts as having card
     * content before any render.
     */
    fun hasCardContent(): Boolean {
        ensureCardViewModelsParsed()
        return synchronized(cardViewModels) { cardViewModels.isNotEmpty() }
    }

    /**
     * Null or blank text counts as no text.
     */
    fun hasTextContent(): Boolean = !messageViewModel.contentStateFlow.value?.content.isNullOrBlank()

    /** Ready once no card is still waiting to become ready. */
    fun isReady(): Boolean = !anyCardNotReady()

    /**
     * The card map is filled, through getVisibleCardIds, only when there is no text.
     */
    fun hasRenderableContent(): Boolean = hasTextContent() || getVisibleCardIds().isNotEmpty()

    /** The card types of all cards of the message, in card order. */
    fun getCardTypes(): List<String> = getCardSeqs().map { getCardType(it) }

    /** The card types of the cards that are shown. */
    fun getRenderedCardNames(): List<String> = getVisibleCardIds().map { getCardType(it) }

    /**
     * Removes each menu action that any card's menu state forbids; actions are only removed, so
     * with no cards the builder is left as it was.
     */
    fun addMenuTokens(tokenBuilder: MsgMenuType.TokenBuilder) {
        synchronized(cardViewModels) {
            cardViewModels.values.forEach { cardViewModel ->
                val menuState = cardViewModel.getMenuState()
                if (!menuState.canCopy()) {
                    tokenBuilder.removeCopy()
                }
                if (!menuState.canShare()) {
                    tokenBuilder.removeShare()
                }
                if (!menuState.canRegenerate()) {
                    tokenBuilder.removeRegenerate()
                }
                if (!menuState.canEdit()) {
                    tokenBuilder.removeEdit()
                }
                if (!menuState.canSelectText()) {
                    tokenBuilder.removeSelectText()
                }
                if (!menuState.canFeedback()) {
                    tokenBuilder.removeFeedback()
                }
                if (!menuState.canReadAloud()) {
                    tokenBuilder.removeReadAloud()
                }
                if (!menuState.canExport()) {
                    tokenBuilder.removeExport()
                }
                if (!menuState.canQuote()) {
                    tokenBuilder.removeQuote()
                }
                // Collapse is also removed whenever cards are shown; shouldShowCards takes the
                // same lock again, which reentrancy allows.
                if (!menuState.canCollapse() || shouldShowCards()) {
                    tokenBuilder.removeCollapse()
                }
                if (!menuState.canDelete()) {
                    tokenBuilder.removeDelete()
                }
            }
        }
    }

    /**
     * Order matters: the DRS scene shows cards even with skipAutoUpdate set or no cards; next
     * skipAutoUpdate hides them; otherwise the first card whose shouldShow is true decides.
     */
    fun shouldShowCards(): Boolean {
        synchronized(cardViewModels) {
            if (messageViewModel.chatQA.data.aiToolScene == AiToolScene.DRS.value) {
                return true
            }
            if (skipAutoUpdate) {
                return false
            }
            cardViewModels.values.forEach {
                if (it.shouldShow()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Card keys in insertion order, since mutableMapOf keeps it, which follows the multi-load
     * order of the first fill; while the map is empty the meta data's seqs are used, nulls
     * dropped.
     */
    fun getCardSeqs(): List<String> {
        ensureCardViewModelsParsed()
        synchronized(cardViewModels) {
            if (cardViewModels.isNotEmpty()) {
                return cardViewModels.keys.toList()
            }
            return messageMetaData?.multiLoad?.mapNotNull { it.sourceSeq } ?: emptyList()
        }
    }

    /**
     * Seqs whose card isShown, in map order; parseMetaData runs here only when no meta data is
     * cached yet.
     */
    fun getVisibleCardIds(): List<String> {
        ensureCardViewModelsParsed()
        synchronized(cardViewModels) {
            if (messageMetaData == null) {
                parseMetaData()
            }
            val visibleEntries = cardViewModels.filter { (_, viewModel) ->
                viewModel.isShown()
            }
            return visibleEntries.keys.toList()
        }
    }

    /**
     * Fills the cards first; an unknown id or a card with no text gives an empty string.
     */
    override fun getCardContent(cardId: String): String {
        ensureCardViewModelsParsed()
        val cardViewModel = synchronized(cardViewModels) {
            cardViewModels[cardId]
        }
        return cardViewModel?.getTextContent() ?: ""
    }

    /**
     * Returns the live cache map, not a copy, so callers see later additions.
     */
    fun getCardTypeCache(): Map<String, String> {
        return cardViewType2Cache
    }

    /**
     * A missing card is made from the entry found by getMultiLoadBySeq; null when no entry has
     * this seq or no card can be made for it.
     */
    fun getCardViewModel(sourceSeq: String): CardViewModel2? {
        var cardViewModel = synchronized(cardViewModels) {
            cardViewModels[sourceSeq]
        }
        if (cardViewModel == null) {
            getMultiLoadBySeq(sourceSeq)?.also {
                cardViewModel = createCardViewModel(sourceSeq, it)
            }
        }
        return cardViewModel
    }

    /**
     * The copy is taken under the lock, so the caller can iterate while onUpdate adds links.
     */
    fun getClickedLinks(): Set<String> {
        return synchronized(clicksLinkSet) {
            clicksLinkSet.toSet()
        }
    }

    /**
     * Only cards whose isPlayable is true get play, called in map order under the map lock.
     */
    fun playCards() {
        AiOfficeManagerProvider.getInstance().also {
            if (it.isEnabled()) {
                messageViewModel.chatQA.data.requestId
                messageViewModel.contentStateFlow.value?.content?.take(30)
            }
        }
        synchronized(cardViewModels) {
            cardViewModels.forEach { entry ->
                if (entry.value.isPlayable()) {
                    entry.value.play()
                }
            }
        }
    }

    /**
     * Only cards whose isPlayable is true get pause, called in map order under the map lock.
     */
    fun pauseCards() {
        AiOfficeManagerProvider.getInstance().also {
            if (it.isEnabled()) {
                messageViewModel.chatQA.data.requestId
                messageViewModel.contentStateFlow.value?.content?.take(30)
            }
        }
        synchronized(cardViewModels) {
            cardViewModels.forEach { entry ->
                if (entry.value.isPlayable()) {
                    entry.value.pause()
                }
            }
        }
    }

    /**
     * Fills the cards on the calling thread, then calls onRenderComplete on each card on the main
     * thread; plain Main always posts, so this never runs inline.
     */
    fun notifyRenderComplete() {
        ensureCardViewModelsParsed()
        coroutineScope.launch(Dispatchers.Main) {
            synchronized(cardViewModels) {
                cardViewModels.values.forEach { cardViewModel ->
                    cardViewModel.onRenderComplete()
                }
            }
        }
    }

    /**
     * Resolution order: the cache, the card's own view type, the type resolver with the entry's
     * type as fallback, and last the card id itself. Only non-empty results are cached, so an id
     * that falls through to the end is resolved again and logged on every call.
     */
    override fun getCardType(cardId: String): String {
        cardViewType2Cache[cardId]?.let {
            return it
        }
        // Each cache miss records the id, whether or not a type is then found.
        cardViewTypeReportedSet += cardId
        val cardViewModel = synchronized(cardViewModels) { cardViewModels[cardId] }
        cardViewModel?.getViewType()?.also {
            if (it.isNotEmpty()) {
                cardViewType2Cache[cardId] = it
                return it
            }
        }
        val messageMultiLoad = getMultiLoadBySeq(cardId)
        // An empty string from the resolver is not replaced by the entry's type; it falls through
        // to returning the card id.
        messageMultiLoad?.also {
            val type = cardViewType.resolveCardType(it) ?: it.type
            if (!type.isNullOrEmpty()) {
                cardViewType2Cache[cardId] = type
                return type
            }
        }
        val typeStub = messageMultiLoad?.type ?: "null"
        TraceLogger2.logError(TAG, "Failed to parse cardType for cardId: $cardId, messageMultiLoad type=$typeStub ")
        return cardId
    }

    /**
     * Prefers stored inline data; otherwise makes a fresh one from the span factory and fills it
     * without storing it, so each call for such a seq builds a new object.
     */
    override fun <VM : CardData> getViewModel(sourceSeq: String): VM? {
        var inlineSpanViewModel = synchronized(inlineSpanViewModels) { inlineSpanViewModels[sourceSeq] }
        if (inlineSpanViewModel == null) {
            val multiLoad = getMultiLoadBySeq(sourceSeq)
            multiLoad?.also {
                inlineSpanViewModel = ChatMarkdownFactory.spanFactory.createCardData(it)
                inlineSpanViewModel?.updateContent(it)
            }
        }
        return try {
            inlineSpanViewModel as? VM?
        } catch (e: Exception) {
            TraceLogger2.logError(TAG, "getInlineSpanData error, Failed to cast inlineSpanViewModel. Error: ${e.message}")
            null
        }
    }

    /** Keeps the inline span's view model under its card id, where getViewModel looks first. */
    override fun putViewModel(type: String, id: String, viewModel: CardData?) {
        // A null view model leaves any stored entry in place.
        viewModel ?: return
        synchronized(inlineSpanViewModels) { inlineSpanViewModels[id] = viewModel }
    }

    fun setSkipAutoUpdate(skipAutoUpdate: Boolean) {
        this.skipAutoUpdate = skipAutoUpdate
    }

    /**
     * Replaces the primary renderer; from then on hasPendingCards is true.
     */
    internal fun setMarkdownHolder(markdownHolder: BaseMarkdownRenderer) {
        this.markdownHolder = markdownHolder
    }

    /**
     * Renderers are only added, so hasPendingCards stays true once any is added.
     */
    internal fun addMarkdownHolder(markdownHolder: BaseMarkdownRenderer) {
        this.markdownHolders.add(markdownHolder)
    }

    /**
     * Notifies at most one adapter: the primary renderer's if it holds a block with this card's
     * id, else the first listed renderer that does; with neither, nothing happens.
     */
    fun notifyCardChanged(cardViewModel: CardViewModel2) {
        val nodeData = markdownHolder?.let {
            it.adapter.getExtCustomBlockById(cardViewModel.getCardId())
        }
        if (nodeData != null) {
            markdownHolder?.adapter?.notifyItemChanged(nodeData.index)
        } else {
            for (holder in markdownHolders) {
                val currentNodeData = holder.adapter.getExtCustomBlockById(cardViewModel.getCardId())
                if (currentNodeData != null) {
                    holder.adapter.notifyItemChanged(currentNodeData.index)
                    break
                }
            }
        }
    }

    /**
     * Refreshes every observer that is a WebSourceGroupSpan, then resets each active CardViewModel
     * among the inline data; the values are copied under the lock so reset runs without it.
     */
    fun notifyInlineSpansChanged() {
        spanViewModelCallbacks.values.forEach { callback ->
            if (callback is WebSourceGroupSpan) {
                callback.refresh()
            }
        }
        synchronized(inlineSpanViewModels) { inlineSpanViewModels.values.toList() }.forEach { viewModel ->
            if (viewModel is CardViewModel) {
                if (viewModel.isActive()) {
                    viewModel.reset()
                }
            }
        }
    }

    /**
     * Null or blank text comes back unchanged; otherwise markdown is stripped for copying and each
     * id the converter passes to the lambda is replaced by resolveCardId's result.
     */
    fun resolveCardReferences(text: String?): String? {
        return if (text.isNullOrBlank()) {
            text
        } else {
            MarkdownTextConverter.stripMarkdownForCopy(text) { showId ->
                resolveCardId(showId)
            }
        }
    }

    /** A source dialog of an inline card closed: its citation highlight ends (as when a span closes). */
    fun onDialogClosed() {
        notifyInlineSpansChanged()
    }

    /**
     * The observer is told from parseMetaDataSuspend whenever that seq's inline data changes.
     */
    override fun <VM : CardData> observeViewModel(sourceSeq: String, observer: SpanViewModelCallback<VM>) {
        spanViewModelCallbacks[sourceSeq] = observer
    }

    override fun onSpanOpened(cardType: String, cardId: String, cardData: CardData) {
        cardData.toString()
        // Opening goes to the dispatcher's updateCard; closing goes to handleCard after the inline
        // spans are refreshed.
        renderDispatcher.updateCard(cardType, cardId, cardData, coroutineScope, messageViewModel)
    }

    override fun onSpanClosed(cardType: String, cardId: String, cardData: CardData) {
        cardData.toString()
        // notifyInlineSpansChanged runs before the dispatcher's handleCard.
        notifyInlineSpansChanged()
        renderDispatcher.handleCard(cardType, cardId, cardData, coroutineScope, messageViewModel)
    }

    override fun onUpdate(link: String) {
        // Set semantics: a link reported twice is kept once.
        synchronized(clicksLinkSet) {
            clicksLinkSet.add(link)
        }
    }

    /**
     * chatQA.data must be a QcQAUnit here, or the cast throws. The link handler runs only when a
     * primary block exists, but the click is always tracked.
     */
    override fun onSelect(link: String) {
        // With no current request id nothing is reported, but TTS is still stopped.
        val primaryQaBlock = messageViewModel.qaContainer.currentRequestId
        if (primaryQaBlock != null) {
            // 获取第一个提问的查询文本
            val queryText = (messageViewModel.chatQA.data as QcQAUnit).questions?.firstOrNull()?.content ?: ""
            messageViewModel.chatContext.resultCardReporter.reportOutputUrlClick(primaryQaBlock, queryText, link)
        }
        // Runs in a new coroutine on the scope's own dispatcher, so onSelect does not wait for it.
        coroutineScope.launch { stopTtsOnLinkClicked() }
    }

    override fun onRemove(link: String) {
    }

    override fun onSpanUpdated(cardId: String, cardType: String, cardData: CardData?) {
    }

    /**
     * Only the meta data of each content state goes on to the markdown text collector.
     */
    private fun StateFlow<MessageData2?>.mapContentState(): Flow<String?> = map { it?.metaData }

    companion object {
        private const val TAG = "QuarkBlockHandler"
    }

    /**
     * A null result means renderCard and createCardViewModel store nothing for the entry.
     */
    fun interface CardViewModelFactory {
        fun create(multiLoad: MessageMultiLoad): CardViewModel2?
    }

    /**
     * A null result makes getCardType fall back to the entry's own type.
     */
    fun interface CardTypeResolver {
        fun resolveCardType(multiLoad: MessageMultiLoad): String?
    }

}
