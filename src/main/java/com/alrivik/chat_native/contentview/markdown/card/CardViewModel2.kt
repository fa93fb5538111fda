package com.alrivik.chat_native.contentview.markdown.card

import com.alrivik.chat_native.contentview.chatlist.MessageMultiLoad
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler

/**
 * Base view model of a card embedded in a markdown answer, keyed by the multi-load's sourceSeq.
 *
 * The block handler feeds each [MessageMultiLoad] through [updateMultiLoad]. A subclass parses the
 * load in exactly one of the parse hooks ([parseMessage], [parseLoad], [parseData], ...): each
 * hook hands over to the next one until a subclass overrides it, and the last one parses nothing.
 * The hook's result says whether the card changed and must be redrawn.
 */
abstract class CardViewModel2(val sourceSeq: String) {

    /** Expand/collapse and dirty state of the card's view. */
    class CardState {
        @set:JvmName("assignExpanded")
        var isExpanded: Boolean = false
        @set:JvmName("assignDirty")
        var isDirty: Boolean = false

        fun setExpanded(expanded: Boolean) {
            isExpanded = expanded
        }

        fun setDirty(dirty: Boolean) {
            isDirty = dirty
        }
    }

    /** Which action rows the card shows under its content. */
    class ActionConfig {
        @set:JvmName("assignFeedbackVisible")
        var isFeedbackVisible: Boolean = true
        @set:JvmName("assignShowActions")
        var isShowActions: Boolean = true

        fun setFeedbackVisible(visible: Boolean) {
            isFeedbackVisible = visible
        }

        fun setShowActions(show: Boolean) {
            isShowActions = show
        }
    }

    /** What this card allows in the message's long-press menu. */
    class MenuState(
        private val copy: Boolean,
        private val share: Boolean,
        private val regenerate: Boolean,
        private val edit: Boolean,
        private val selectText: Boolean,
        private val feedback: Boolean,
        private val readAloud: Boolean,
        private val export: Boolean,
        private val quote: Boolean,
        private val collapse: Boolean,
        private val delete: Boolean
    ) {
        fun canCopy() = copy
        fun canShare() = share
        fun canRegenerate() = regenerate
        fun canEdit() = edit
        fun canSelectText() = selectText
        fun canFeedback() = feedback
        fun canReadAloud() = readAloud
        fun canExport() = export
        fun canQuote() = quote
        fun canCollapse() = collapse
        fun canDelete() = delete
    }

    @get:JvmName("cardStateValue")
    val cardState = CardState()
    private val actionConfig = ActionConfig()

    internal var messageLoad: MessageMultiLoad? = null
    internal var blockHandler: QuarkCustomBlockHandler? = null

    /** Adapter position of the block that shows this card, or -1 before it is bound. */
    var position: Int = -1

    /** Set once a holder has bound this view model. */
    @set:JvmName("assignReady")
    var ready: Boolean = false

    private var supported = false
    private var placeholder = false
    private var loaded = false
    private var renderComplete = false
    private var refreshRequired = false
    private var autoRefresh = true
    private var visible = true
    private var menuEnabled = true
    private var copyEnabled = true
    private var codeCopyEnabled = true
    private var shareEnabled = true
    private var editEnabled = true
    private var longClickEnabled = false
    private var collapsible = false
    private var fullWidth = false
    private var noMargin = false
    private var autoHeight = false
    private var hideAvatar = false
    private var hideBackground = false
    private var hideHeader = false
    private var hideFooter = false
    private var showActionBar = true
    private var showSource = false
    private var showRetry = false
    private var showLoading = false
    private var standalone = false
    private var localOnly = false
    private var sticky = false
    private var bindOnCreate = false
    private var bindOnHistory = false
    private var interactive = true
    private var persistent = false

    // ---- load ----

    /**
     * Stores the load and parses it. Returns true when the card's data changed; the card is then
     * marked dirty until it is drawn again.
     */
    open fun updateMultiLoad(load: MessageMultiLoad): Boolean {
        messageLoad = load
        val changed = parseMessage(load)
        if (changed) {
            cardState.setDirty(true)
        }
        return changed
    }

    /** Same as [updateMultiLoad]. */
    fun updateContent(load: MessageMultiLoad): Boolean = updateMultiLoad(load)

    fun getMessageLoad(): MessageMultiLoad? = messageLoad

    open fun parseMessage(messageMultiLoad: MessageMultiLoad): Boolean = parseLoad(messageMultiLoad)
    open fun parseLoad(messageMultiLoad: MessageMultiLoad): Boolean = parseData(messageMultiLoad)
    open fun parseData(messageMultiLoad: MessageMultiLoad): Boolean = parseContent(messageMultiLoad)
    open fun parseContent(messageMultiLoad: MessageMultiLoad): Boolean = loadMessage(messageMultiLoad)
    open fun loadMessage(messageMultiLoad: MessageMultiLoad): Boolean = updateFromLoad(messageMultiLoad)
    open fun updateFromLoad(messageMultiLoad: MessageMultiLoad): Boolean = bindMessage(messageMultiLoad)
    open fun bindMessage(load: MessageMultiLoad): Boolean = updateFromMessage(load)
    open fun updateFromMessage(load: MessageMultiLoad): Boolean = updateData(load)
    open fun updateData(messageMultiLoad: MessageMultiLoad): Boolean = parseFromLoad(messageMultiLoad)
    open fun parseFromLoad(messageMultiLoad: MessageMultiLoad): Boolean = loadFromMessage(messageMultiLoad)
    open fun loadFromMessage(messageMultiLoad: MessageMultiLoad): Boolean = false

    // ---- identity ----

    fun getCardId(): String = sourceSeq

    /** A key that tells apart layouts of one card type; null when the card has none. */
    open fun getCardKey(): String? = buildCardKey()

    open fun buildCardKey(): String? = null

    /** The view type of the card's block: its key when it has one, else the load's type. */
    open fun getViewType(): String? = getCardKey() ?: messageLoad?.type

    /** Plain text of the card for copy and read-aloud: its raw load content. */
    open fun getTextContent(): String = messageLoad?.content ?: ""

    // ---- handler / binding ----

    fun attach(handler: QuarkCustomBlockHandler) {
        blockHandler = handler
    }

    fun getBlockHandler(): QuarkCustomBlockHandler? = blockHandler

    fun getItemPosition(): Int = position

    /** Called once the whole message finished rendering: the card is drawn, so no longer dirty. */
    open fun onRenderComplete() {
        renderComplete = true
        cardState.setDirty(false)
    }

    // ---- playback ----

    /** Whether the card has media that the message plays and pauses; plain cards have none. */
    open fun isPlayable(): Boolean = false

    /** Starts the card's media; only called when [isPlayable]. A card without media has none to start. */
    open fun play() = Unit

    /** Pauses the card's media; only called when [isPlayable]. A card without media has none to pause. */
    open fun pause() = Unit

    // ---- state ----

    fun getCardState(): CardState = cardState
    fun cardState(): CardState = cardState
    fun getActionConfig(): ActionConfig = actionConfig
    fun actionConfig(): ActionConfig = actionConfig

    fun setSupported(value: Boolean) { supported = value }
    fun setPlaceholder(value: Boolean) { placeholder = value }

    fun setLoadComplete(value: Boolean) { loaded = value }
    fun setLoadCompleted(value: Boolean) { loaded = value }
    fun setLoaded(value: Boolean) { loaded = value }
    fun markLoaded(value: Boolean) { loaded = value }
    fun setDataReady(value: Boolean) { loaded = value }
    fun setPrepared(value: Boolean) { loaded = value }

    fun setReady(value: Boolean) { ready = value }
    fun markReady(value: Boolean) { ready = value }
    fun setRenderReady(value: Boolean) { renderComplete = value }

    fun setDataChanged(value: Boolean) { cardState.setDirty(value) }
    fun setRequiresRefresh(value: Boolean) { refreshRequired = value }
    fun setNeedsRebind(value: Boolean) { refreshRequired = value }
    fun setAutoRefresh(value: Boolean) { autoRefresh = value }

    fun setCardVisible(value: Boolean) { visible = value }
    fun setContentVisible(value: Boolean) { visible = value }

    fun setMenuEnabled(value: Boolean) { menuEnabled = value }
    fun enableMenu(value: Boolean) { menuEnabled = value }
    fun setShowMenu(value: Boolean) { menuEnabled = value }
    fun enableCopy(value: Boolean) { copyEnabled = value }
    fun setCopyDisabled(value: Boolean) { copyEnabled = !value }
    fun setCodeCopyDisabled(value: Boolean) { codeCopyEnabled = !value }
    fun setShareEnabled(value: Boolean) { shareEnabled = value }
    fun enableShare(value: Boolean) { shareEnabled = value }
    fun setAllowEdit(value: Boolean) { editEnabled = value }
    fun enableLongClick(value: Boolean) { longClickEnabled = value }
    fun setCollapsible(value: Boolean) { collapsible = value }

    fun setFullWidth(value: Boolean) { fullWidth = value }
    fun enableFullSpan(value: Boolean) { fullWidth = value }
    fun setNoMargin(value: Boolean) { noMargin = value }
    fun setAutoHeight(value: Boolean) { autoHeight = value }
    fun setHideAvatar(value: Boolean) { hideAvatar = value }
    fun setHideBackground(value: Boolean) { hideBackground = value }
    fun setHideHeader(value: Boolean) { hideHeader = value }
    fun setHideFooter(value: Boolean) { hideFooter = value }

    fun setShowActionBar(value: Boolean) { showActionBar = value }
    fun enableActionBar(value: Boolean) { showActionBar = value }
    fun setShowActions(value: Boolean) { actionConfig.setShowActions(value) }
    fun setShowFeedback(value: Boolean) { actionConfig.setFeedbackVisible(value) }
    fun setShowSource(value: Boolean) { showSource = value }
    fun setShowRetry(value: Boolean) { showRetry = value }
    fun setShowLoading(value: Boolean) { showLoading = value }

    fun isSupported(): Boolean = supported
    fun isPlaceholder(): Boolean = placeholder
    fun isLoaded(): Boolean = loaded
    fun isReady(): Boolean = ready
    fun isNotReady(): Boolean = !ready
    fun isDirty(): Boolean = cardState.isDirty
    fun isVisible(): Boolean = visible && !placeholder
    fun isShown(): Boolean = isVisible() && supported
    fun isCollapsible(): Boolean = collapsible
    fun isFullWidth(): Boolean = fullWidth
    fun isLongClickEnabled(): Boolean = longClickEnabled

    /** The card holds no data of its own; its holder draws it from the message. */
    fun setStandalone(value: Boolean) { standalone = value }
    fun isStandalone(): Boolean = standalone

    /** The card is made on the device and parses no server content. */
    fun setLocalOnly(value: Boolean) { localOnly = value }
    fun isLocalOnly(): Boolean = localOnly

    /** The card stays in place while the message around it updates. */
    fun setSticky(value: Boolean) { sticky = value }
    fun isSticky(): Boolean = sticky

    /** The holder binds the card as soon as it is created, and again when history loads it. */
    fun setBindOnCreate(value: Boolean) { bindOnCreate = value }
    fun isBindOnCreate(): Boolean = bindOnCreate
    fun setBindOnHistory(value: Boolean) { bindOnHistory = value }
    fun isBindOnHistory(): Boolean = bindOnHistory

    /** The user can act on the card (confirm, choose); false for display-only cards. */
    fun setInteractive(value: Boolean) { interactive = value }
    fun isInteractive(): Boolean = interactive

    /** The card's state is kept after the message finishes. */
    fun setPersistent(value: Boolean) { persistent = value }
    fun isPersistent(): Boolean = persistent

    /** The card offers a retry when its content fails. */
    var isRetryEnabled: Boolean = false

    /** The card shows its title row. */
    var isShowTitle: Boolean = true

    /** The card's parsed content may be kept and reused when the message is shown again. */
    var isCacheable: Boolean = false

    /** The card's content is loaded before its holder binds it. */
    var isPreloaded: Boolean = false

    /** The card is in use and answers the user's actions; an inactive card is shown dimmed. */
    var isActive: Boolean = false

    /** The holder leaves room below the card. */
    var hasBottomPadding: Boolean = true

    /** The expand state of the card's sections follows the content as it updates. */
    var autoUpdateExpandStates: Boolean = false

    /** The card's sections can be expanded and collapsed. */
    var canBeExpanded: Boolean = false

    /** Data loaded and nothing left to draw. */
    fun isFinished(): Boolean = loaded && !cardState.isDirty

    /** Data loaded, though possibly not drawn yet. */
    fun isPrepared(): Boolean = loaded

    /** No update waits to be drawn and no refresh is asked for. */
    fun isIdle(): Boolean = !cardState.isDirty && !refreshRequired

    fun requiresRefresh(): Boolean = refreshRequired || (autoRefresh && cardState.isDirty && renderComplete)

    /** A supported card that is not a mere placeholder is shown. */
    fun shouldShow(): Boolean = supported && !placeholder && visible

    fun getMenuState(): MenuState = MenuState(
        copy = menuEnabled && copyEnabled,
        share = menuEnabled && shareEnabled,
        regenerate = menuEnabled,
        edit = menuEnabled && editEnabled,
        selectText = menuEnabled && copyEnabled,
        feedback = actionConfig.isFeedbackVisible,
        readAloud = menuEnabled,
        export = menuEnabled && shareEnabled,
        quote = menuEnabled && copyEnabled,
        collapse = collapsible,
        delete = true
    )
}
