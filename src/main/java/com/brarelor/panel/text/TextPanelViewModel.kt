/*
 * Drives the text panel of an image editor. For each text id it keeps TextData in textDataMap,
 * TextAction flags in textIdToAction, and template, flower and font resource nodes in node maps,
 * each group behind its own Mutex; the selected id is held in activeTextId. Style setters read the
 * selected id's data, copy it with one field changed, send it to the TextRenderOp, store it back
 * and record a step on panelState. Context store listeners, redo and history undo re-render the
 * EditorSession's current record into the draft and report isDirty and isBusy to the two
 * callbacks. Chosen resources become temp TextNode2s that render once their download is ready and
 * start a download otherwise. renderOp is lateinit and set only in init when a source id is found,
 * so textRenderOp throws when it is read without one.
 */
package com.brarelor.panel.text

import colors.ColorConverter
import com.brarelor.panel.OpDesRecorder
import com.brarelor.panel.PanelHistoryStack
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.TextHistoryOwner
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp_ai_studio.http.data.NodeType
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContextStore
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.bririlin.kmp_ai_studio.image_editor_v2.history.record.EditorHistoryTextRecord
import com.alrivik.feature.quamera.tools.func.ColorResolver
import app.history.DraftHost
import app.history.EditorSession
import app.history.HistoryListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import textedit.TextAction
import textedit.TextNode2
import com.brarelor.canvas.LNCanvasViewLibLoader
import com.brarelor.panel.PanelOpDescriber
import com.brarelor.panel.resource.MargeImageManger
import com.brarelor.panel.resource.ResourceLoadState
import com.brarelor.panel.text.module.TextNodeType
import com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent
import com.bririlin.kmp_ai_studio.image_editor.context.TextEditEvent
import com.bririlin.kmp_ai_studio.image_editor.context.TextUpdateEvent
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.DraftTemplateApplier
import com.alrivik.feature.quamera.dialog.SuspendHelper
import kotlinx.coroutines.flow.MutableStateFlow
import com.bririlin.kmp_ai_studio.http.data.UiTab
import com.bririlin.kmp_ai_studio.image_editor.context.ContextEvent
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import kotlinx.coroutines.sync.withLock
import java.util.UUID
import app.history.HistoryEvent
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp_ai_studio.image_editor.context.EditorDefaultState
import com.bririlin.kmp_ai_studio.image_editor.context.DraftContext

/**
 * Acts as the panel's TextHistoryOwner and as the HistoryListener of its own EditorSession.
 * editorContext defaults to the route params' editor context and is used for the ACM post and
 * resource lookups.
 */
class TextPanelViewModel(
    routeParams: ToolPanelNavigator.RouteParams,
    private val textPanel: TextPanel,
    private val editorContext: EditorContext = routeParams.editorContext,
    private val panelScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) : TextHistoryOwner, ToolPanelNavigator.ExtraParam, HistoryListener<EditorHistoryTextRecord<*>> {

    /**
     * Receives isDirty() after every re-render and after onUndo. It is set or cleared through
     * setBoolCallback.
     */
    private var boolCallback: ((Boolean) -> Unit)? = null

    /**
     * Receives isDirty() and isBusy(), in that order, after re-renders, undo, parent history
     * pushes and deleteText.
     */
    private var boolChangeListener: ((Boolean, Boolean) -> Unit)? = null

    /**
     * Holds the route params themselves, not a context. generateImage uses them to reach the main
     * view controller's canvas view.
     */
    private val editorContext2 = routeParams

    /**
     * The temp flower node. It is read as flowerNode, replaced by bindNodeWrapper, setNodeWrapper
     * and addFlowerStyle, and nulled by clearNode(FLOWER).
     */
    private var currentTextNode: TextNode2? = null

    private val editorContext3: EditorContext = routeParams.editorContext

    /**
     * Store that the four ActionListeners below are registered on and that initDefaultTexts writes
     * to.
     */
    private val contextSource: EditorContextStore = editorContext3.contextStore

    private val lazyTextRenderer = lazy { renderOp }

    private val mainScope = CoroutineScope(Dispatchers.Main)

    /**
     * Guards both activeTextId and textDataMap; every read and write of either goes through
     * withLock.
     */
    private val textDataMutex = Mutex()

    /**
     * A blank value means nothing is selected, and getSafeSelectTextId then creates and selects a
     * new text.
     */
    private var activeTextId: String = ""

    private var textDataMap: MutableMap<String, TextData> = mutableMapOf()

    private var pendingTextData: TextData? = null

    /**
     * Guards textIdToAction. Callers take it on its own and never inside textDataMutex.
     */
    private val actionMutex = Mutex()

    /**
     * Per text id colour, font, content and op flags. Entries are created on first write by
     * getOrPut, so a read can return null for an id that has never been written.
     */
    private var textIdToAction: MutableMap<String, TextAction> = mutableMapOf()

    private var defaultTextName = "\u65B0\u589E\u6587\u5B57"

    /**
     * The template node last bound by bindNodeWrapper. Whether it was already non-null decides the
     * isReplace flag passed to renderTextResource.
     */
    private var currentNode: TextNode2? = null

    /**
     * The temp font node, nulled by clearNode(FONT) and returned by getFontNode.
     */
    private var fontNode: TextNode2? = null

    private val flowerStyleMap = mutableMapOf<String, TextNode2>()

    /**
     * For TEXT_SHAPE templates, the flower node found through the template's effect resource id,
     * keyed by text id. It is guarded by dataLock.
     */
    private val flowerNodes = mutableMapOf<String, TextNode2>()

    /**
     * Despite its name, this holds the FONT node found through the template's font resource, keyed
     * by text id. It is guarded by dataLock.
     */
    private val flowerNodeCache = mutableMapOf<String, TextNode2>()

    /**
     * Scope returned by getScope. Style setters, history re-renders and initData launch on it.
     */
    private val coroutineScope: CoroutineScope = AppContextProvider.createScope()

    /**
     * The parent history. It is nullable, so onParentHistoryAdded skips applying the template and
     * pushing the step when the route params carry none.
     */
    private val job: DraftHost? = routeParams.mainHistory

    /**
     * The panel's own step list. Each style setter records a step here, and getHistoryStack
     * exposes it.
     */
    private val panelState: OpDesRecorder = PanelHistoryStack()

    private val draftHandle: DraftSession = editorContext3.draftSession

    /**
     * Guards the template, flower and font node maps and the three flower caches.
     */
    private val dataLock = Mutex()

    private val mainDispatcher by lazy { Dispatchers.Main }

    /**
     * Despite its name, this is the resource load-state flow. It is created in INIT on first read
     * and exposed as loadStateFlow.
     */
    private val ioDispatcher = lazy { MutableStateFlow(ResourceLoadState.INIT) }

    /**
     * Mirrors the download state of the node whose progress collectProgress is following; it stays
     * null until then.
     */
    private val selectionFlow by lazy { MutableStateFlow<DownloadState2?>(null) }

    /**
     * The text sub-tab list. It is filled by initData and exposed through getSubTabsFlow.
     */
    private val historyFlow = lazy { MutableStateFlow<List<UiTab>>(emptyList()) }

    /**
     * Forwards to onTextSelectEvent, which acts only when the value is a TextEditEvent.
     */
    private val textIdListener = ActionListener { key, value -> onTextSelectEvent(key, value) }

    /**
     * This font listener, and the align and draft listeners below it, all ignore the event and
     * re-render the current record on getScope().
     */
    private val fontListener = ActionListener { _, _ -> getScope().launch { runRenderByHistory(getCurrentRecord()) } }

    private val alignKeyListener = ActionListener { _, _ -> getScope().launch { runRenderByHistory(getCurrentRecord()) } }

    private val draftListener = ActionListener { _, _ -> getScope().launch { runRenderByHistory(getCurrentRecord()) } }

    /**
     * Stays null unless init finds a non-blank source id. While it is null, runRenderByHistory
     * renders nothing and only notifies.
     */
    private var historyRecord: EditorSession<EditorHistoryTextRecord<*>>? = null

    private lateinit var renderOp: TextRenderOp

    private var stylePanel: StylePanelView? = null

    init {
        // Text history is only set up when the editor has a record id to attach it to.
        val lastCommit = editorContext3.history.findUndoCommit()
        // The image key of the latest undo commit is preferred. The history fid is the fallback
        // when that key is null or blank.
        var sourceId: String? = lastCommit?.imageKey
        if (sourceId.isNullOrBlank()) {
            sourceId = editorContext3.history.fid
        }
        if (!sourceId.isNullOrBlank()) {
            // historyRecord is still null at this point in init, so the first record is always
            // built from the draft's current data, an empty list and null.
            val existingHistory = historyRecord
            val initialRecord = existingHistory?.current() ?: EditorHistoryTextRecord<Any?>(
                draftHandle.getCurrentDraftData(),
                emptyList(),
                null
            )
            // Passing this as the listener routes the session's undo and redo events to onUndo,
            // onRedo and onHistoryUndo.
            historyRecord = EditorSession(initialRecord, this)
            // The !! cannot fail here because historyRecord was assigned on the line above.
            renderOp = TextRenderOp(draftHandle, getCurrentRecord()!!)
        }
    }

    init {
        // The same four listener objects are registered again by registerListeners, there under
        // the key functions.
        contextSource.addListener(ContextKeys.textIdKey, textIdListener)
        contextSource.addListener(ContextKeys.fontKey, fontListener)
        contextSource.addListener(ContextKeys.alignKey, alignKeyListener)
        contextSource.addListener(ContextKeys.draftKey, draftListener)
    }

    // Binds the node to the selected text, or to a newly created one when nothing is selected,
    // and seeds the text data and color for it.
    internal suspend fun isNeedCreateNewText(node: TextNode2) {
        // With no selection, getSafeSelectTextId adds and selects a new text and seeds its data.
        // Only the node mapping is added after that, and no colour is recorded.
        if (isSelectTextIdEmpty()) {
            val newTextId = getSafeSelectTextId()
            addTextIdMapping(newTextId, node)
            return
        }
        val textId = getSelectTextId()
        addTextIdMapping(textId, node)
        // Non-shape nodes, such as a font or flower picked on its own, keep the stored data. Its
        // colour is replaced only when the action's isColorSet is true.
        if (node.nodeData.nodeType != NodeType.TEXT_SHAPE) {
            val data = getTextIdToData(textId)
            val action = getTextIdToAction(textId)
            val color = action?.textColor
            val isColorSet = action?.isColorSet
            // The colour falls back to the resolved "Icon_Black" colour when the action has none,
            // and is converted to an RGBA list.
            val colors = ColorConverter.toRgbaList(color ?: ColorResolver.getColor("Icon_Black"))
            // When no data is stored for the id, nothing is written for a non-shape node.
            if (data != null) {
                addTextIdToData(textId, if (isColorSet == true) data.copy(textColor = colors) else data)
            }
            return
        }
        // A TEXT_SHAPE template resets the text to fresh TextData that holds only the template's
        // placeholder text, replacing any data stored before.
        val textData = TextData(text = node.nodeData.textInfo?.textPlaceholder)
        if (getTextIdToData(textId) == null) {
            addTextIdToData(textId, textData.copy())
        } else {
            val fontPath = getTextIdToAction(textId)?.fontPath
            if (getTextIdToAction(textId)?.isFontSet == true) {
                addTextIdToData(textId, textData.copy())
            } else {
                addTextIdToData(textId, textData.copy())
            }
        }
        // The colour is stored with isSet false. A later non-shape node for this id therefore
        // keeps the data instead of recolouring it from this default.
        applyTextColor(textId, false, ColorResolver.getColor("Icon_Black"))
    }

    /** Keeps the colour chosen for [textId] ([isSet]: chosen by the user) on its action. */
    private suspend fun applyTextColor(textId: String, isSet: Boolean, color: Int) {
        actionMutex.withLock {
            // getOrPut creates the action on first use, so the colour is stored even for an id
            // that had no action.
            textIdToAction.getOrPut(textId) { TextAction() }.apply {
                textColor = color
                isColorSet = isSet
            }
        }
    }

    private fun renderText(wrapper: NodeWrapper) {
        // Fire-and-forget on the IO scope; the caller does not wait for renderTextBody.
        scope.launch { renderTextBody(wrapper) }
    }

    private var lastNode: TextNode2? = null
    /**
     * The JvmName annotation renames the JVM getter of this IO-dispatched scope to workScope.
     * Rendering, event handling, downloads and flow collection run on it.
     */
    @get:JvmName("workScope")
    private val scope: CoroutineScope by lazy { CoroutineScope(Dispatchers.IO) }

    /**
     * Set by updateOperationLabel after a ready resource renders, and read into the step
     * description by onParentHistoryAdded.
     */
    private var currentLabel = ""
    /**
     * These three maps hold, per text id, the node of each TextNodeType; nodeMapOf picks among
     * them and dataLock guards them.
     */
    private val templateNodeMap = mutableMapOf<String, TextNode2>()
    private val flowerNodeMap = mutableMapOf<String, TextNode2>()
    private val fontNodeMap = mutableMapOf<String, TextNode2>()
    private val textStateFlow by lazy { MutableStateFlow<Any?>(null) }

    /** The render op built in init (renderOp); read under this name by the panel's helpers. */
    internal val textRenderOp: TextRenderOp get() = renderOp

    internal suspend fun runRenderByHistory(history: EditorSession<EditorHistoryTextRecord<*>>?) {
        // A null session skips rendering, but both callbacks are still notified.
        history?.current()?.render(draftHandle)

        boolCallback?.invoke(isDirty())
        boolChangeListener?.invoke(isDirty(), isBusy())
    }

    // Builds the history label, e.g. "modify" / "add" followed by the node kind
    private fun updateOperationLabel(isModify: Boolean, node: TextNode2) {
        val action = if (isModify) "\u4fee\u6539" else "\u65b0\u589e"
        // The when is exhaustive over the three TextNodeType values, so adding a type requires a
        // case here and in nodeMapOf.
        val target = when (node.type) {
            TextNodeType.TEMPLATE -> "\u6587\u5b57\u6a21\u677f"
            TextNodeType.FLOWER -> "\u82b1\u5b57"
            TextNodeType.FONT -> "\u5b57\u4f53"
        }
        currentLabel = action + target
    }

    internal suspend fun updateTextData(id: String, data: TextData) {
        // Blank ids are dropped, so an unselected panel never writes data under an empty key.
        if (id.isBlank()) {
            return
        }
        // The renderer is updated before the stored map. The map's previous value, returned by
        // updateTextIdToData, is ignored.
        textRenderOp.updateText(id, data)
        updateTextIdToData(id, data)
    }

    private fun deleteTextWithId(id: String) {
        // Removes the text from the renderer only. Its data, action and node mappings stay in the
        // maps.
        scope.launch {
            textRenderOp.removeText(id)
        }
    }

    /**
     * The key is ignored; only a TextUpdateEvent value changes anything.
     */
    private fun onTextContentEvent(key: String, content: Any?) {
        onTextContentChange(content)
    }

    private fun onTextContentChange(content: Any?) {
        if (content is TextUpdateEvent) {
            val text = content.text
            val id = content.id
            updateTextContent(text, id)
        }
    }

    private fun updateTextContent(text: String, id: String) {
        scope.launch {
            // When no data is stored for the id, the new text is dropped rather than creating an
            // entry.
            getTextIdToData(id)?.let { updateTextData(id, it.copy(text = text)) }
        }
    }

    /**
     * The key is ignored; only a TextEditEvent value leads to deleteTextWithId.
     */
    private fun onTextDeleteEvent(key: String, content: Any?) {
        onTextDelete(content)
    }

    private fun onTextDelete(content: Any?) {
        if (content is TextEditEvent) {
            deleteTextWithId(content.id)
        }
    }

    private fun onTextUnselectEvent(key: String, content: Any?) {
        handleUnSelectText(content)
    }

    /**
     * Unselecting writes a blank id, which isSelectTextIdEmpty then reports as empty.
     */
    private fun handleUnSelectText(content: Any?) {
        if (content is TextEditEvent) {
            scope.launch {
                setSelectTextId("")
            }
        }
    }

    private fun onTextSelectEvent(key: String, content: Any?) {
        handleSelectText(content)
    }

    /**
     * The selection changes asynchronously on the IO scope, so a getSelectTextId issued right
     * after may still return the old id.
     */
    private fun handleSelectText(content: Any?) {
        if (content is TextEditEvent) {
            scope.launch {
                setSelectTextId(content.id)
            }
        }
    }

    private fun nodeMapOf(type: TextNodeType): MutableMap<String, TextNode2> {
        return when (type) {
            TextNodeType.TEMPLATE -> templateNodeMap
            TextNodeType.FLOWER -> flowerNodeMap
            TextNodeType.FONT -> fontNodeMap
        }
    }

    private fun onParentHistoryAdded(templateId: String?, path: String) {
        // The callbacks are invoked on the main thread through SuspendHelper.
        SuspendHelper.runInMain {
            boolChangeListener?.invoke(isDirty(), isBusy())
        }
        // A blank path sets FinishedState, and a non-blank one sets DoneState.
        MargeImageManger.setState(
            if (path.isBlank()) MargeImageManger.MergeState.FinishedState else MargeImageManger.MergeState.DoneState
        )
        val draft = job?.currentDraft()
        if (draft != null) {
            // The template is applied to the parent's current draft under templateId. A step is
            // pushed only when the applier returns a result, and that result is included in the
            // step's description.
            val applied = DraftTemplateApplier.applyTemplate(draft, templateId)
            if (applied != null) {
                // The description is a fixed prefix followed by currentLabel, so it names the last
                // resource that rendered.
                val operation = PanelOpDescriber.buildOpDes("\u6587\u5b57\u00b7" + currentLabel, true, applied)
                job?.push(operation)
            }
        }
        // Only a non-empty path is posted as an ActionEvent on the image path key.
        if (path.isNotEmpty()) {
            editorContext.getAcm().post(ContextKeys.imagePathKey(), ActionEvent(path = path))
        }
    }

    // Resources only need preloading when the model came from preload and they are not downloaded yet
    private fun shouldPreloadResource(): Boolean {
        return LNCanvasViewLibLoader.isModelFromPreload() && !AsResourceDownloadHelper.isModelReady()
    }

    private fun provideSelectionFlow() = selectionFlow

    private fun provideTextStateFlow() = textStateFlow

    private fun preloadResource() {
        scope.launch {
            // The check runs inside the IO coroutine, so the caller never blocks on it.
            if (!shouldPreloadResource()) {
                return@launch
            }
            AsRDownloader.getInstance().preload()
        }
    }

    private fun collectProgress(node: TextNode2) {
        scope.launch {
            // StateFlow collection never completes, so this mirroring lasts until the scope is
            // cancelled. A node without a download state does nothing.
            node.getDownloadState()?.collect {
                selectionFlow.value = it
            }
        }
    }

    private fun renderTextResource(textNodeWrapper: TextNode2, isReplace: Boolean) {
        // Nodes without a download state are ignored before any binding happens.
        if (textNodeWrapper.getDownloadState() == null) return

        scope.launch {
            // The node is bound to a text id before the state is checked, so it stays mapped even
            // when nothing renders.
            isNeedCreateNewText(textNodeWrapper)
            val nodeWrapper = textNodeWrapper.getNodeWrapper()
            val downloadState = textNodeWrapper.getDownloadState()
            // A DownloadFailed state ends the work here, with no download retried.
            if (downloadState?.value is DownloadState2.DownloadFailed) {
                return@launch
            }
            val texRef = downloadState?.value
            if (texRef is DownloadState2.DownloadFailed) {
                clearNode(textNodeWrapper.type)
            } else {
                // Failure and pending states drop the temp node of this type and start a download.
                // For a template node, clearNode has no effect.
                if (texRef is DownloadState2.DownloadFailure || texRef is DownloadState2.DownloadPending) {
                    clearNode(textNodeWrapper.type)
                    downloadResourceIfNeeded(nodeWrapper)
                } else {
                    // Only a ready state renders and sets the step label. Any other state leaves
                    // things as they are.
                    if (texRef is DownloadState2.DownloadReady) {
                        renderTextBody(nodeWrapper)
                        updateOperationLabel(isReplace, textNodeWrapper)
                    }
                }
            }
        }
    }

    private fun downloadResourceIfNeeded(textNodeWrapper: NodeWrapper) {
        // Without a resource URL nothing happens. With one but no network, a short toast is shown
        // instead of downloading.
        if (textNodeWrapper.getResourceUrl() != null) {
            if (NetworkUtil.isNetworkConnected()) {
                AsResourceDownloadHelper.prepareNodeDownloads(textNodeWrapper)
            } else {
                ToastManager.getInstance().showToast("网络异常，下载资源失败", 0, 4)
            }
        }
    }

    /**
     * Returns [elementId] when it is not blank, otherwise the current selection,
     * otherwise a newly added text that becomes the selection.
     */
    internal suspend fun getSafeSelectTextId(elementId: String = ""): String {
        if (elementId.isNotBlank()) {
            return elementId
        }
        val existingId = getSelectTextId()
        if (existingId.isNotBlank()) {
            return existingId
        }
        val addedText = textRenderOp.addText()
        val id = addedText.node().id
        // The new data copies, in order, the added node's text, center, scale, angle, colour, bold
        // width, italic degree and underline.
        addTextIdToData(id, addedText.node().let { TextData(it.text, it.center, it.scale, it.angle, it.textColor, it.boldWidth, it.italicDegree, it.underline) })
        // The id is selected only after its data is stored, so any reader that sees the new
        // selection finds data for it.
        setSelectTextId(id)
        return id
    }

    suspend fun setSelectTextId(id: String) {
        // A blank id clears the selection.
        textDataMutex.withLock { this.activeTextId = id }
    }

    /** The text panel this view model drives. */
    fun viewOf(): TextPanel = textPanel

    /** The panel's close button: the panel is left as it is. */
    fun onCloseClick() {
        textPanel.toolPanelNavigator.navigateBack(clearHistory = false)
    }

    /** The panel's save button: the texts are merged into the image, then the panel is left. */
    fun onSaveClick() {
        generateImage { textPanel.toolPanelNavigator.navigateBack(clearHistory = false) }
    }

    /** The text tabs of [list]; null when it holds anything else. */
    fun mapTextList(list: List<*>): List<UiTab>? =
        list.filterIsInstance<UiTab>().takeIf { it.size == list.size }

    fun setStylePanel(panel: StylePanelView?) {
        this.stylePanel = panel
    }

    fun bindNodeWrapper(nodeWrapper: NodeWrapper) {
        // The temp font and flower nodes are dropped first, so neither carries over from a
        // previous template.
        clearPendingNodes()
        val previousNode = currentNode
        val templateNode = TextNode2(TextNodeType.TEMPLATE, nodeWrapper, true)
        currentNode = templateNode
        // isReplace is true when a template was already bound before this call.
        renderTextResource(templateNode, previousNode != null)
        // The font and the flower that the template refers to become the temp nodes, and each is
        // announced on the resource-select key. These steps run before the launched render does.
        findTargetNode(nodeWrapper)?.let {
            fontNode = TextNode2(TextNodeType.FONT, it, true)
            contextSource.dispatch(ContextKeys.resourceSelectKey(), ContextEvent(it))
        }
        findSourceNode(nodeWrapper)?.let {
            currentTextNode = TextNode2(TextNodeType.FLOWER, it, true)
            contextSource.dispatch(ContextKeys.resourceSelectKey(), ContextEvent(it))
        }
    }

    companion object {
        private fun filterTabsByTemplate(model: TextPanelViewModel, originalTabs: List<UiTab>): List<UiTab>? {
            // Reads the children of the tool config whose id is "text"; a missing tool gives an
            // empty list.
            val configs = model.editorContext3.toolConfig.tools
                .firstOrNull { it.id == "text" }?.children?.toList().orEmpty()
            if (configs.isNotEmpty()) {
                // Configured tabs are kept in their original order, and configured ids missing
                // from them are appended as new UiTabs. For example, original [a, b] with config
                // [b, c] gives [b, c].
                val originalFiltered =
                    originalTabs.filter { tab -> configs.any { it.id == tab.tabId } }
                val originalTabIds = originalFiltered.map { it.tabId }
                val newTabs = configs.filter { !originalTabIds.contains(it.id) }.map {
                    UiTab(it.id, it.title)
                }
                val result: MutableList<UiTab> = ArrayList()
                result.addAll(originalFiltered)
                result += newTabs
                // Every configured id is either matched or appended, so a non-empty config always
                // yields a non-empty list; null comes only from an empty config.
                return if (result.isNotEmpty()) result else null
            } else {
                return null
            }
        }

        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

    }

    /** The selected text's data kept by [storageTextColor] and put back by [recoveryTextColor]. */
    private var storedTextData: TextData? = null

    private fun setStorageTextData(data: TextData?) {
        storedTextData = data
    }

    private fun currentTextData(): TextData? = storedTextData

    fun storageTextColor() {
        // The snapshot is taken asynchronously and is a copy, so later style changes do not alter
        // it. No stored data leaves the snapshot null.
        coroutineScope.launch {
            val selectId = getSelectTextId()
            val textData = getTextIdToData(selectId)
            setStorageTextData(textData?.copy())
        }
    }

    fun updateBoldWidth(boldWidth: Float) {
        // When the selected id has no stored data, nothing is changed or recorded; otherwise the
        // step is recorded after the update.
        coroutineScope.launch {
            val selectId = getSelectTextId()
            val textData = getTextIdToData(selectId)
            if (textData != null) {
                val newTextData = textData.copy(
                    boldWidth = boldWidth,
                )
                updateTextData(selectId, newTextData)
                panelState.recordOp("修改样式")
            }
        }
    }

    fun updateItalicDegree(italicDegree: Int) {
        // Follows the same pattern as updateBoldWidth, changing only italicDegree.
        coroutineScope.launch {
            val selectId = getSelectTextId()
            val textData = getTextIdToData(selectId)
            if (textData != null) {
                val newTextData = textData.copy(
                    italicDegree = italicDegree
                )
                updateTextData(selectId, newTextData)
                panelState.recordOp("修改样式")
            }
        }
    }

    /**
     * 按节点类型把字体节点或花字节点缓存为临时节点。
     */
    fun setNodeWrapper(nodeWrapper: TextNode2) {
        // Types other than font and effect are ignored. The stored node is a new temp TextNode2
        // that wraps the given node's wrapper.
        when (nodeWrapper.nodeWrapper.getNodeType()) {
            NodeType.TEXT_FONT -> {
                fontNode = TextNode2(
                    type = TextNodeType.FONT,
                    nodeWrapper = nodeWrapper.nodeWrapper,
                    isTemp = true
                )
            }

            NodeType.TEXT_EFFECT -> {
                currentTextNode = TextNode2(
                    type = TextNodeType.FLOWER,
                    nodeWrapper = nodeWrapper.nodeWrapper,
                    isTemp = true
                )
            }

            else -> {

            }
        }
    }

    /**
     * 更新文字透明度（0~100）
     */
    fun updateTextAlpha(alpha: Int) {
        coroutineScope.launch {
            val selectId = getSelectTextId()
            val textData = getTextIdToData(selectId)
            if (textData != null) {
                // RGB is kept and alpha becomes alpha / 100f, so 40 gives 0.4. textColor must hold
                // at least three entries.
                val newTextData = textData.copy(
                    textColor = listOf(
                        textData.textColor[0],
                        textData.textColor[1],
                        textData.textColor[2],
                        alpha / 100f
                    )
                )
                updateTextData(selectId, newTextData)
                panelState.recordOp("修改样式")
            }
        }
    }

    /**
     * 更新文字颜色
     */
    fun updateTextColor(color: Int) {
        coroutineScope.launch {
            val selectId = getSelectTextId()
            val textData = getTextIdToData(selectId)
            if (textData != null) {
                // 取颜色的RGB分量，保留原透明度
                val newTextData = textData.copy(
                    textColor = listOf(
                        ((color shr 16) and 0xFF) / 255f,
                        ((color shr 8) and 0xFF) / 255f,
                        (color and 0xFF) / 255f,
                        textData.textColor[3]
                    )
                )
                updateTextData(selectId, newTextData)
                panelState.recordOp("修改样式")
            }
        }
    }


    /**
     * 更新TextAction（合并或创建）
     */
    suspend fun updateTextIdToColor(textId: String, flag: Boolean, opType: Int) {
        actionMutex.withLock {
            val action = textIdToAction.getOrPut(textId) { TextAction() }
            action.flag = flag
            action.opType = opType
        }
    }


    fun generateImage(block: () -> Unit) {
        // Without a canvas view, the block still runs and no image is requested.
        val canvasContainer = editorContext2.brareLorMainViewController.getCanvasView() ?: return block.invoke()

        // 设置融合状态
        MargeImageManger.setState(MargeImageManger.MergeState.RunningState)
        // The block runs right away, before the image request returns, so onSaveClick leaves the
        // panel while the merge is still running.
        block.invoke()
        // The random id is both the request's id and the templateId that onParentHistoryAdded
        // applies to the parent draft.
        val textId = UUID.randomUUID().toString()

        canvasContainer.generateImageRequestInDraft(
            true,
            editorContext,
            textId,
            draftHandle,
        ) {
            onParentHistoryAdded(textId, it)
        }


    }


    /**
     * 更新文本 内容
     *
     * @param textId
     * @param content
     */
    suspend fun updateTextIdToContent(textId: String, content: String) {
        // Only the action is marked edited and given the content. The TextData and the renderer
        // are not changed here.
        actionMutex.withLock {
            textIdToAction.getOrPut(textId) {
                return@getOrPut TextAction()
            }.also {
                it.isEdited = true
                it.content = content
            }
        }
    }


    suspend fun addTextIdMapping(textId: String, textNode: TextNode2) {
        dataLock.withLock {
            // A node replaces any earlier node of the same type for this id.
            nodeMapOf(textNode.type)[textId] = textNode
            val nodeWrapper = textNode.nodeWrapper
            // Only TEXT_SHAPE wrappers fill the font and flower caches. When a referenced node is
            // not found, the earlier cache entry is left as it was.
            if (nodeWrapper.nodeType == NodeType.TEXT_SHAPE) {
                findTargetNode(nodeWrapper)?.let { targetNode ->
                    flowerNodeCache[textId] = TextNode2(TextNodeType.FONT, targetNode, true)
                }
                findSourceNode(nodeWrapper)?.let { sourceNode ->
                    flowerNodes[textId] = TextNode2(TextNodeType.FLOWER, sourceNode, true)
                }
            }
        }
    }

    suspend fun updateTextIdToData(textId: String, data: TextData): TextData? {
        return textDataMutex.withLock {
            // Returns the data previously stored for the id, or null if there was none.
            textDataMap.put(textId, data)
        }
    }

    suspend fun addTextIdToData(textId: String, data: TextData) {
        textDataMutex.withLock {
            textDataMap[textId] = data
        }
    }

    /**
     * 设置下划线样式
     *
     * @param enable
     */
    fun updateUnderLine(enable: Boolean) {
        coroutineScope.launch {
            val targetTextId = getSelectTextId()
            // A selected id with no stored data ends the coroutine before anything is recorded.
            val textData = getTextIdToData(targetTextId) ?: return@launch
            updateTextData(
                id = targetTextId,
                data = textData.copy(underline = enable)
            )
            panelState.recordOp("\u4fee\u6539\u6837\u5f0f")
        }
    }


    /**
     * 清空所有文本映射
     */
    suspend fun clearAllMappings() {
        // Only the maps under dataLock are cleared; the three maps guarded by lock keep their
        // entries.
        dataLock.withLock {
            templateNodeMap.clear()
            flowerNodeMap.clear()
            fontNodeMap.clear()
            flowerStyleMap.clear()
            flowerNodes.clear()
            flowerNodeCache.clear()
        }
    }


    fun findSourceNode(templateNode: NodeWrapper): NodeWrapper?{
        // A template without an effect resource id has no flower node; otherwise the node is
        // looked up by that key in the resource manager.
        val effectId = templateNode.textInfo?.effectResourceId
        return if (effectId != null) {
            editorContext.getResourceManager().findNodeByKey(effectId)
        } else {
            null
        }
    }
    fun findTargetNode(templateNode: NodeWrapper): NodeWrapper?{
        // A template without a font resource has no font node; otherwise the node is looked up by
        // that key.
        val fontId = templateNode.textInfo?.fontResource
        return if (fontId != null) {
            editorContext.getResourceManager().findNodeByKey(fontId)
        } else {
            null
        }
    }

    fun getFontNode(): TextNode2? {
        return fontNode
    }
    fun getNodesByKey(key: String, type: TextNodeType): MutableMap<TextNodeType, TextNode2> {
        // The result holds at most one entry, keyed by the requested type.
        val nodes = mutableMapOf<TextNodeType, TextNode2>()
        val nodes2 = nodeMapOf(type)[key]
        nodes2?.let {
            nodes[type] = it
        }
        return nodes
    }



    override fun onUndo(history: HistoryEvent<EditorHistoryTextRecord<*>>) {
        // Unlike onRedo and onHistoryUndo, this only notifies and does not re-render.
        boolCallback?.invoke(isDirty())
        boolChangeListener?.invoke(isDirty(), isBusy())

    }



    fun flowData() {
        // Each call starts two more collectors on the IO scope. They run until the scope is
        // cancelled, because StateFlow collection never completes.
        scope.launch {
            loadStateFlow.collect(ResourceStateCollector(this@TextPanelViewModel))
        }
        scope.launch {
            getSubTabsFlow().collect(TextListCollector(this@TextPanelViewModel))
        }
    }

    val loadStateFlow: MutableStateFlow<ResourceLoadState>
        get() = ioDispatcher.value

    private lateinit var lastTextKey: String

    /** Drops the nodes only being tried: the temp font and flower nodes. */
    private fun clearPendingNodes() {
        clearNode(TextNodeType.FONT)
        clearNode(TextNodeType.FLOWER)
    }

    /**
     * TEMPLATE, or any other type, leaves every node unchanged.
     */
    fun clearNode(type:TextNodeType){
        if(type == TextNodeType.FONT){
            fontNode = null
        }else if(type == TextNodeType.FLOWER){
            currentTextNode = null
        }
    }
    suspend fun clearTextIdToAction() {
        actionMutex.withLock {
            textIdToAction.clear()
        }
    }

    suspend  fun clearTextIdToData() {
        textDataMutex.withLock {
            textDataMap.clear()
        }
    }

    val flowerNode: TextNode2?
        get() = currentTextNode



    fun deleteText() {
        // The renderer applies its text nodes first, then the node maps, data and actions are
        // cleared. activeTextId is left as it was.
        SuspendHelper.runInMainX {
           textRenderOp.applyTextNodes()
            clearAllMappings()

            clearTextIdToData()
            clearTextIdToAction()
            scope.launch {
                // This notification is sent from the IO scope, not the main thread.
                boolChangeListener?.invoke(isDirty(), isBusy())
            }

        }
    }

    fun registerListeners() {
        contextSource.addListener(ContextKeys.textIdKey(),textIdListener)
        contextSource.addListener(ContextKeys.fontKey(),fontListener)
        contextSource.addListener(ContextKeys.alignKey(),alignKeyListener)
        contextSource.addListener(ContextKeys.draftKey(),draftListener)
        // After the four listeners are registered again, TextHistoryOps.releaseResources is called
        // with this view model.
        TextHistoryOwner.TextHistoryOps.releaseResources(this)

    }

    private lateinit var extraMutex: Mutex
    private lateinit var currentSelectTextId: String

    override fun onRedo(history: HistoryEvent<EditorHistoryTextRecord<*>>) {
        // Re-renders the session's current record, which is the state after the redo.
        getScope().launch {
            runRenderByHistory(getCurrentRecord())
        }
    }

    override fun getScope(): CoroutineScope {
        return coroutineScope
    }

    /**
     * As the edit panel's view model: busy while the text history has steps to undo, dirty while
     * it has steps to redo.
     */
    override fun isBusy(): Boolean {
        return TextHistoryOwner.TextHistoryOps.hasUndoEntries(this)
    }

    override fun isDirty(): Boolean {
        return TextHistoryOwner.TextHistoryOps.hasRedoEntries(this)
    }

    fun getSubTabsFlow(): MutableStateFlow<List<UiTab>> {
        return historyFlow.value
    }

    override fun getHistoryStack(): OpDesRecorder {
        return panelState
    }

    /**
     * Emits LOADING and then either FAILURE or SUCCESS followed by the sub-tabs. There is no
     * "text" tab when both the cached and the fetched data are null, and in that case FAILURE is
     * emitted and no tabs are sent.
     */
    fun initData() {
       coroutineScope.launch {
           loadStateFlow.emit(ResourceLoadState.LOADING)
           // Use the cached resource data, otherwise fetch it
           val resourceData = editorContext3
               .getResourceManager().getResourceData()
               ?: editorContext3
                   .getResourceManager().fetchResourceData()
           val textTab = resourceData
               ?.tabs
               ?.find {
                   it.tabId == "text"
               }
           if (textTab == null) {
               loadStateFlow.emit(ResourceLoadState.FAILURE)
               return@launch
           }
           loadStateFlow.emit(ResourceLoadState.SUCCESS)
           // A text tab with null sub-tabs emits an empty list.
           getSubTabsFlow().emit(textTab.subTabs.orEmpty())
       }
        // Default text is applied only after a 500 ms delay, when the panel holds no text yet.
        if (textDataMap.isEmpty()) {
            coroutineScope.launch {
                delay(500)
                initDefaultTexts()
            }
        }
    }

    suspend fun getSelectTextId(): String {
        return textDataMutex.withLock {
            activeTextId
        }
    }

    suspend fun isSelectTextIdEmpty(): Boolean {
        return textDataMutex.withLock {
            // A selection made only of whitespace also counts as empty.
            activeTextId.isBlank()
        }
    }

    suspend fun getTextIdToAction(id: String): TextAction? {
        return actionMutex.withLock {
            textIdToAction[id]
        }
    }

    override fun getCurrentRecord(): EditorSession<EditorHistoryTextRecord<*>>? {
        return historyRecord
    }

    suspend fun getTextIdToData(id: String): TextData? {
        return textDataMutex.withLock {
            textDataMap[id]
        }
    }

    //保存文本数据
    private val dataMutex = Mutex()
    private var savedTextData: MutableMap<String, TextData> = mutableMapOf()

    private var savedTextAction: MutableMap<String, TextAction> = mutableMapOf()
    /**
     * Guards associateStyleNode, currentFlowerStyleNode and currentFlowerNode, which
     * removeTextIdMapping clears together.
     */
    private val lock = Mutex()
    private val associateStyleNode: MutableMap<String, TextNode2> = mutableMapOf()
    private val currentFlowerStyleNode: MutableMap<String, TextNode2> = mutableMapOf()
    private val currentFlowerNode: MutableMap<String, TextNode2> = mutableMapOf()



     fun initDefaultTexts() {
        // The method is handed to the $surgeonFlag dispatcher when InstrumentAPI.support reports
        // it. Otherwise it puts a "text" ActionEvent and a default EditorDefaultState into the
        // context store.
        if (InstrumentAPI.support(`$surgeonFlag`, "80")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("80", arrayOf(this))
            return
        }
        contextSource.put(ContextKeys.textKey(), ActionEvent(type = "text"))
        contextSource.put(ContextKeys.defaultStateKey(), EditorDefaultState())
    }


    /**
     * 恢复颜色状态
     */
    fun recoveryTextColor() {
        if (InstrumentAPI.support(`$surgeonFlag`, "69")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("69", arrayOf(this))
            return
        }
        // With no snapshot from storageTextColor, the selected text is removed from the renderer;
        // otherwise a copy of the snapshot is written back. The snapshot is kept after restoring.
        coroutineScope.launch {
            val textId = getSelectTextId()
            val data = currentTextData()
            if (null == data) {
                deleteTextWithId(textId)
            } else {
                updateTextData(textId, data.copy())
            }
        }
    }


    override fun onHistoryUndo(history: HistoryEvent<EditorHistoryTextRecord<*>>, undoRecord: EditorHistoryTextRecord<*>) {
        // The cast is to the parameter's own type.
        val editorHistoryTextRecord = undoRecord as EditorHistoryTextRecord<*>
        if (InstrumentAPI.support(`$surgeonFlag`, "17")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("17", arrayOf(this, history, editorHistoryTextRecord))
            return
        }
        // Re-renders the session's current record after the undo and then notifies both callbacks.
        getScope().launch {
            runRenderByHistory(getCurrentRecord())
        }
    }

    /**
     * 删除文本id关联的样式节点
     */
    suspend fun removeTextIdMapping(id: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "25")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("25", arrayOf(this, id))
            return
        }
        // The style maps under each lock are cleared together so that code holding that lock never
        // sees the id in some of its maps but not others.
        lock.withLock {
            currentFlowerStyleNode.remove(id)
            associateStyleNode.remove(id)
            currentFlowerNode.remove(id)
        }
        dataLock.withLock {
            templateNodeMap.remove(id)
            flowerNodeMap.remove(id)
            fontNodeMap.remove(id)
        }
    }


    //删除文本绑定的action
    suspend fun removeTextIdToAction(id: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "36")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("36", arrayOf(this, id))
            return
        }
        actionMutex.withLock {
            textIdToAction.remove(id)
        }
    }

    suspend fun removeTextIdToData(id: String): TextData? {
        if (InstrumentAPI.support(`$surgeonFlag`, "30")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("30", arrayOf<Any>(this, id)) as TextData?
        }
        // The return inside withLock leaves the function with the removed data, or with null when
        // the id was absent.
        textDataMutex.withLock {
            return textDataMap.remove(
                id
            )
        }
    }


    /**
     * 重置颜色选择状态
     */
    fun resetColorState() {
        if (InstrumentAPI.support(`$surgeonFlag`, "82")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("82", arrayOf(this))
            return
        }
        // Nothing happens when no style panel has been set.
        stylePanel?.setColorState(-1)
    }

    /**
     * 添加花字样式
     */

    fun addFlowerStyle(nodeWrapper: NodeWrapper): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "50")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("50", arrayOf<Any>(this, nodeWrapper)) as Boolean
        }
        // The temp font and flower nodes are dropped before the new flower node is stored.
        clearPendingNodes()
        val existing = currentTextNode
        val newNode = TextNode2(TextNodeType.FLOWER, nodeWrapper, true)
        currentTextNode = newNode
        return if (existing?.nodeWrapper?.key == nodeWrapper.key) {
            false
        } else {
            // true means renderTextResource was called for the new node. Its render still depends
            // on the download state.
            renderTextResource(newNode, existing != null)
            true
        }


    }

    fun addFontStyle(nodeWrapper: NodeWrapper, changeColor: Boolean): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "51")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("51", arrayOf<Any>(this, nodeWrapper, changeColor)) as Boolean
        }
        // The temp font and flower nodes are dropped before the new font node is stored.
        clearPendingNodes()
        val current = fontNode
        val newNode = TextNode2(TextNodeType.FONT, nodeWrapper, true)
        fontNode = newNode

        return if (current?.nodeWrapper?.key == nodeWrapper.key) {
            false
        } else {
            // Without changeColor, the font node is stored but not rendered or bound.
            if (changeColor) {
                renderTextResource(newNode, current != null)
            }
            true
        }


    }


    /**
     *设置回调接口
     */
    fun setBoolCallback(callback: ((Boolean) -> Unit)?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "4")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("4", arrayOf(this, callback))
            return
        }
        // Passing null stops the dirty notifications.
        this.boolCallback = callback
    }

    fun setDualBoolCallback(callback: ((Boolean, Boolean) -> Unit)?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf(this, callback))
            return
        }
        // Passing null stops the dirty and busy notifications.
        this.boolChangeListener = callback
    }


}
