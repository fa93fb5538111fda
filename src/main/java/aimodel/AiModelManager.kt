package aimodel

import aimode.AiModeSwitch
import android.text.TextUtils
import com.alrivik.feature.searchpage.cms.AiModelConfigManager
import com.alrivik.feature.searchpage.cms.AiToolCmsManager
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig.AiModelItem
import com.alrivik.feature.searchpage.cms.SearchCustomizeConfigManager
import com.alrivik.feature.searchpage.main.SearchPageController
import com.alrivik.feature.searchpage.model.PageMode
import com.alrivik.feature.searchpage.model.SearchAction
import searchstate.SearchStateListener
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The state of the search page now open: how it was entered (entry, customized page), the AI
 * model and tool chosen, the search action the input leads to, whether AI mode is on, and which
 * parts of the page (keyboard, suggestions, copy tip, history, tool panels, album) are showing.
 * The page's presenters register as [SearchStateListener]s and hear each change.
 */
object AiModelManager {

    /** The same object for callers that ask for an instance. */
    @JvmField
    val instance: AiModelManager = this

    private const val DEEP_THINK_TOOL_ID = "ai_deep_think"
    private const val AI_SEARCH_TOOL_ID = "ai_search"

    private val listeners = CopyOnWriteArrayList<SearchStateListener>()
    private val toolListeners = CopyOnWriteArrayList<SearchStateListener>()
    private val shownPanels = LinkedHashSet<String>()

    @Volatile private var currentModel: AiModelItem? = null
    @Volatile private var selectedToolId: String = ""
    @Volatile private var searchAction: SearchAction = SearchAction.CANCEL
    @Volatile private var aiModeEnabled = true
    @Volatile private var entry: String = ""
    @Volatile private var customBizId: String = ""
    @Volatile private var customPageKey: String = ""
    @Volatile private var searchId: String = ""
    @Volatile private var inputEmpty = true
    @Volatile private var keyboardShowing = false
    @Volatile private var associateShowing = false
    @Volatile private var copyTipShowing = false
    @Volatile private var historyVisible = false
    @Volatile private var inputHistoryShown = false
    @Volatile private var editMode = false
    @Volatile private var multiPick = false
    @Volatile private var hasSelection = false
    @Volatile private var hasOrigin = false
    @Volatile private var albumEnabled = false
    @Volatile private var totalRecentHistory = 0

    @JvmStatic
    fun getInstance(): AiModelManager = this

    // ---- life of the page ----

    /** Forgets the state and the listeners of the previous page. */
    fun reset() {
        listeners.clear()
        toolListeners.clear()
        synchronized(shownPanels) { shownPanels.clear() }
        currentModel = null
        selectedToolId = ""
        searchAction = SearchAction.CANCEL
        aiModeEnabled = true
        entry = ""
        customBizId = ""
        customPageKey = ""
        searchId = ""
        inputEmpty = true
        keyboardShowing = false
        associateShowing = false
        copyTipShowing = false
        historyVisible = false
        inputHistoryShown = false
        editMode = false
        multiPick = false
        hasSelection = false
        hasOrigin = false
        albumEnabled = false
        totalRecentHistory = 0
    }

    /** A new page starts with the remembered (or default) model. */
    fun init() {
        searchId = UUID.randomUUID().toString()
        if (currentModel == null) {
            val model = AiModelConfigManager.getInstance().getModelById(AiModeSwitch.getDefaultToolId())
            currentModel = model
            selectedToolId = model?.toolId ?: ""
        }
    }

    /**
     * The page was entered from [source] (the entry), with the tool to start with and the
     * launch parameters; a customized page comes with its business id, which also keys its page
     * data and its tools.
     */
    fun onEnter(source: String?, toolId: String?, query: String?, actionParam: SearchPageController.SearchActionParam?) {
        entry = source ?: ""
        searchId = UUID.randomUUID().toString()
        customBizId = actionParam?.sourceParams?.get(SearchPageController.PARAM_KEY_BIZ_ID) ?: ""
        customPageKey = customBizId
        if (!TextUtils.isEmpty(toolId)) {
            selectTool(toolId)
        }
        onInputChanged(query)
    }

    /** The page is closing: nothing of it stays showing. */
    fun onExit() {
        synchronized(shownPanels) { shownPanels.clear() }
        keyboardShowing = false
        associateShowing = false
        copyTipShowing = false
        historyVisible = false
        editMode = false
        multiPick = false
    }

    fun searchId(): String = searchId

    // ---- listeners ----

    fun addListener(listener: SearchStateListener?) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun addToolListener(listener: SearchStateListener?) {
        if (listener != null && !toolListeners.contains(listener)) {
            toolListeners.add(listener)
        }
    }

    // ---- entry and customized page ----

    fun getEntry(): String = entry

    fun getEntrance(): String = entry

    /** Entered from the home page. */
    fun isHomeEntry(): Boolean = TextUtils.equals(entry, SearchPageController.PARAM_VALUE_HOME)

    /** A customized search page (its tools come by business id). */
    fun isCustomPage(): Boolean = !TextUtils.isEmpty(customBizId)

    fun getCustomBizId(): String = customBizId

    fun pageKey(): String = customPageKey

    fun getCustomizePageKey(): String = customPageKey

    /** A customized page whose page data is known (guide, placeholder). */
    val isCustomizeMode: Boolean
        get() = !TextUtils.isEmpty(customPageKey) &&
            SearchCustomizeConfigManager.INSTANCE.getPageData(customPageKey) != null

    fun isCustomizePageEnabled(): Boolean = isCustomizeMode

    /** Customized pages may open their own tool panels. */
    fun isCustomPanelEnabled(): Boolean = isCustomPage() || isCustomizeMode

    /** The scene the tool panels of this page are looked up under. */
    fun getPanelScene(): String = if (!TextUtils.isEmpty(customPageKey)) customPageKey else entry

    // ---- AI mode ----

    fun isAiModeAvailable(): Boolean = AiModelConfigManager.getInstance().isAiModeAvailable

    fun isAiAvailable(): Boolean = isAiModeAvailable()

    fun isAiModeEnabled(): Boolean = aiModeEnabled

    fun isAiModeActive(): Boolean = isAiModeAvailable() && aiModeEnabled

    fun isAiMode(): Boolean = isAiModeActive()

    /** The user switched AI mode on or off on the search bar. */
    fun setSearchModeEnabled(enabled: Boolean) {
        if (aiModeEnabled == enabled) return
        aiModeEnabled = enabled
        val mode = if (enabled) PageMode.AI else PageMode.SEARCH
        listeners.forEach { it.onPageModeChanged(mode) }
    }

    // ---- model and tool ----

    fun getCurrentModel(): AiModelItem? = currentModel

    fun currentAiModel(): AiModelItem? = currentModel

    fun getDefaultModelItem(): AiModelItem? = AiModelConfigManager.getInstance().getDefaultModel()

    fun getDefaultModel(): AiModelItem? = getDefaultModelItem()

    fun findModelByModality(modality: String?): AiModelItem? =
        AiModelConfigManager.getInstance().findModelByModality(modality)

    fun selectModel(item: AiModelItem?) {
        currentModel = item
        selectedToolId = item?.toolId ?: ""
        listeners.forEach { it.onAiModelChanged(item) }
    }

    /** A tool picked by its id: a model of that id becomes the model, and the tool listeners hear it. */
    fun selectTool(toolId: String?) {
        val id = toolId ?: ""
        val model = if (TextUtils.isEmpty(id)) null else
            AiModelConfigManager.getInstance().getModels().firstOrNull { TextUtils.equals(it.toolId, id) }
        if (model != null) {
            selectModel(model)
        } else {
            selectedToolId = id
        }
        val notified = HashSet<SearchStateListener>()
        (toolListeners + listeners).forEach {
            if (notified.add(it)) it.onToolChanged(id, false)
        }
    }

    fun getSelectedToolId(): String = selectedToolId

    fun getCurrentToolId(): String = selectedToolId

    fun getToolId(): String = selectedToolId

    fun hasSelectedTool(): Boolean = !TextUtils.isEmpty(selectedToolId)

    fun isDeepThink(): Boolean = TextUtils.equals(selectedToolId, DEEP_THINK_TOOL_ID)

    fun isDeepThinkMode(): Boolean = isDeepThink()

    /** The deep-think tool is offered by the config. */
    fun isDeepThinkSupported(): Boolean = AiToolCmsManager.getInstance().findAiToolByKey(DEEP_THINK_TOOL_ID) != null

    /** The deep-think tool is the one chosen. */
    fun isDeepThinkSelected(): Boolean = isDeepThink()

    fun isAiSearch(): Boolean = TextUtils.equals(selectedToolId, AI_SEARCH_TOOL_ID)

    /** A model is chosen, so a query goes to it. */
    fun isAiModel(): Boolean = currentModel != null

    /** Files (documents, pictures) are searched on an ordinary page; customized pages have their own tools. */
    fun isFileSearchEnabled(): Boolean = !isCustomPage()

    // ---- search action ----

    fun getSearchAction(): SearchAction = searchAction

    fun getCurrentAction(): SearchAction = searchAction

    fun setSearchAction(action: SearchAction?) {
        val value = action ?: SearchAction.CANCEL
        if (searchAction == value) return
        searchAction = value
        listeners.forEach { it.onSearchActionChanged(value) }
    }

    // ---- input and keyboard ----

    fun onInputChanged(text: String?) {
        val empty = TextUtils.isEmpty(text)
        if (inputEmpty == empty) return
        inputEmpty = empty
        listeners.forEach { it.onInputStateChanged(empty) }
    }

    fun onKeyboardShowingChanged(showing: Boolean) {
        if (keyboardShowing == showing) return
        keyboardShowing = showing
        listeners.forEach { it.onKeyboardStateChanged(showing) }
    }

    fun isKeyboardShowing(): Boolean = keyboardShowing

    /** Tells every listener the current input, keyboard and search action state again. */
    fun refresh() {
        listeners.forEach {
            it.onInputStateChanged(inputEmpty)
            it.onKeyboardStateChanged(keyboardShowing)
            it.onSearchActionChanged(searchAction)
        }
    }

    /** Scrolling the list hides the keyboard while it is up outside AI mode. */
    fun isScrollHideEnabled(): Boolean = keyboardShowing && !isAiModeActive()

    // ---- parts of the page ----

    fun setAssociateShowing(showing: Boolean) {
        associateShowing = showing
    }

    fun setCopyTipShowing(showing: Boolean) {
        copyTipShowing = showing
    }

    fun setHistoryVisible(visible: Boolean) {
        historyVisible = visible
    }

    fun setInputHistoryShown(shown: Boolean) {
        inputHistoryShown = shown
    }

    fun setTotalRecentHistory(count: Int) {
        totalRecentHistory = count
        listeners.forEach { it.onInputHistoryDataChanged(count) }
    }

    fun setEditMode(inEdit: Boolean) {
        editMode = inEdit
    }

    fun setMultiPick(enabled: Boolean) {
        multiPick = enabled
    }

    fun setSelectionState(hasSelection: Boolean, hasOrigin: Boolean) {
        this.hasSelection = hasSelection
        this.hasOrigin = hasOrigin
    }

    fun setAlbumEnabled(enabled: Boolean) {
        albumEnabled = enabled
    }

    /** The panel of a tool (write, translate, picture/video ...) opened or closed. */
    fun setPanelShowing(toolId: String?, showing: Boolean) {
        val id = toolId ?: ""
        synchronized(shownPanels) {
            if (showing) shownPanels.add(id) else shownPanels.remove(id)
        }
    }

    fun setToolShown(toolId: String?, shown: Boolean) = setPanelShowing(toolId, shown)

    fun updatePanelState(toolId: String?, shown: Boolean) = setPanelShowing(toolId, shown)

    /** A tool panel is open. */
    fun isPanelExpanded(): Boolean = synchronized(shownPanels) { shownPanels.isNotEmpty() }

    /** The scene of the page now: the tool panel opened last, else the chosen tool. */
    fun getCurrentScene(): String = synchronized(shownPanels) { shownPanels.lastOrNull() } ?: selectedToolId

    /** The tool bar gives way to the suggestions and the copy tip while they show. */
    fun isHidingToolBar(): Boolean = associateShowing || copyTipShowing

    /** The tool bar cannot show over an open tool panel, the edit mode or the album's multi-pick. */
    fun isBlockingToolBar(): Boolean = isPanelExpanded() || editMode || multiPick
}
