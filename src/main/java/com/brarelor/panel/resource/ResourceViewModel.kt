/*
 * Drives a three-level resource picker (first-level tabs, optional second-level tabs, a node list)
 * exposed as state flows, and caches the built UI wrappers per tab id so that returning to a tab
 * reuses them and keeps their selection flags. Picking a node goes through applyNodeWrapper, which
 * downloads the resource when needed, renders it into the draft through the subclass's renderOp,
 * and pushes a copy of the current undo record with the new content. Undo and redo redraw the
 * draft from the session's current record and rebuild the selection through layerCommandProvider.
 * initialize must run first: it captures the draft handle and creates historyState, and until then
 * renders draw nothing and push nothing. addParentHistory hands the finished result to a parent
 * panel's history or merges it into the draft image.
 */
package com.brarelor.panel.resource

import ui.NodeUiWrapper
import ui.UiTabWrapper

import com.brarelor.canvas.LNCanvasViewLibLoader
import com.brarelor.panel.GenericHistoryOwner
import com.brarelor.panel.IResourceRenderOp
import com.brarelor.panel.OpDesRecorder
import com.brarelor.panel.PanelHistoryStack
import com.brarelor.panel.PanelOpDescriber
import com.brarelor.panel.PanelRoute
import com.brarelor.panel.ToolPanelDataSource
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorEvents
import com.bririlin.kmp_ai_studio.image_editor.context.NodeEvent
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.history.DraftHost
import app.history.EditorSession
import app.history.HistoryListener
import history.UndoHistory
import app.history.UndoRecord

import cms.CmsConfig
import guard.NodeGuard

/**
 * Base view model of the resource panels: keeps the three levels of selection
 * (first level tab, second level tab, node), starts resource downloads and renders
 * the selected node into the draft while recording undo history.
 */
abstract class ResourceViewModel<T : DraftLayer.DraftLayerContent>(
    val routeParams: PanelRoute.RouteParams
) : GenericHistoryOwner<T>, ToolPanelDataSource<T> {

    /**
     * Receives (canUndo, canRedo) after every render, history change and restore;
     * enabledChangeListener below receives only canUndo at the same points.
     */
    var stateChangeListener: ((Boolean, Boolean) -> Unit)? = null

    var enabledChangeListener: ((Boolean) -> Unit)? = null

    var nodeSelectListener: ((NodeUiWrapper) -> Unit)? = null

    /**
     * Set only by initHistory from the current editor context; while it is null, doRender and
     * runRenderByHistory skip drawing.
     */
    private var draftHandle: DraftSession? = null

    /**
     * Stays null until initHistory finds both a draft handle and a history step id.
     */
    override var historyState: EditorSession<UndoRecord<T>>? = null
        private set

    /**
     * Holds the async job that loads the first-level tabs in initData.
     */
    internal var renderJob: Job? = null

    /**
     * Holds the async job that registers resourceLoadedListener in initData.
     */
    internal var cacheJob: Job? = null

    /**
     * Uncaught exceptions from coroutines launched here reach the empty handler and are swallowed
     * instead of crashing the app.
     */
    override val scope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Main + CoroutineExceptionHandler { _, _ -> })
    }

    /**
     * Non-null only when the panel was opened with a SubPanelExtra; its current record seeds
     * historyState, and the staged path of addParentHistory pushes into it.
     */
    open val initialHistory: EditorSession<UndoRecord<T>>?

    private val historyRecorder: DraftHost? = routeParams.draftHost

    /**
     * Collects this panel's own operation descriptions; the staged path of addParentHistory merges
     * them into stagedPanelState.
     */
    override val panelState: OpDesRecorder = PanelHistoryStack()

    /**
     * The parent panel's recorder, or null when the panel is not a sub panel.
     */
    private val stagedPanelState: OpDesRecorder?

    init {
        // The safe cast yields null for any other extra type, so both fields below become null.
        val subPanelExtra = routeParams.extra as? PanelRoute.SubPanelExtra
        // Generic types are erased, so the cast to records of T is not checked at runtime.
        @Suppress("UNCHECKED_CAST")
        initialHistory = subPanelExtra?.parentHistory as EditorSession<UndoRecord<T>>?
        stagedPanelState = subPanelExtra?.parentPanelState
    }

    /**
     * The last node passed to applyNodeWrapper; download collectors render only while it still
     * equals their node, so a later pick supersedes an earlier pending download.
     */
    private val pendingNode = AtomicReference<NodeUiWrapper?>(null)

    private val firstLevelTabsFlow by lazy { MutableStateFlow<List<UiTabWrapper>?>(null) }

    /**
     * Exposes the same MutableStateFlow instance, so collectors observe every emit made here.
     */
    val firstLevelTabs by lazy { firstLevelTabsFlow }

    private val secondLevelTabsFlow by lazy { MutableStateFlow<List<UiTabWrapper>?>(null) }

    val secondLevelTabs by lazy { secondLevelTabsFlow }

    /**
     * Selection is shown by emitting a new list of copies rather than by mutating the entries.
     */
    private val nodeListFlow by lazy { MutableStateFlow<List<NodeUiWrapper>?>(null) }

    val nodeList by lazy { nodeListFlow }

    // second level tabs, keyed by the id of their first level tab
    private val tabCache by lazy { ConcurrentHashMap<String, List<UiTabWrapper>?>() }

    // nodes, keyed by the id of the tab they belong to
    private val nodeCache by lazy { ConcurrentHashMap<String, List<NodeUiWrapper>?>() }

    /**
     * With no replay or buffer, a tip emitted while nobody collects is lost.
     */
    private val errorTipFlow by lazy { MutableSharedFlow<String>() }

    val errorTips by lazy { errorTipFlow }

    /**
     * initData moves it to LOADING; no other transition is made in this class.
     */
    internal val loadStateFlow by lazy { MutableStateFlow<ResourceLoadState>(ResourceLoadState.INIT) }

    val loadState by lazy { loadStateFlow }

    /**
     * Registered in initCommonData and removed in onDestroy; when the provider reports loaded
     * resources it re-applies the pending node with history, which completes a pick that was
     * blocked by missing preload models.
     */
    internal val resourceLoadedListener: () -> Unit = {
        scope.launch {
            pendingNode.get()?.let { applyNodeWrapper(it, true) }
        }
    }

    // id of the tab that holds the last selected node
    private var lastNodeId: String = ""

    private val historyObserver = object : HistoryListener<UndoRecord<T>> {

        // Called for every history change, so undo and redo button states follow the session.
        override fun onHistoryChanged(history: UndoHistory) {
            enabledChangeListener?.invoke(canUndo())
            stateChangeListener?.invoke(canUndo(), canRedo())
        }

        // Redo gets no record, so the selection is restored from the session's current record
        // after redrawing.
        override fun onHistoryRedo(history: UndoHistory) {
            scope.launch {
                runRenderByHistory(historyState)
                historyState?.current?.let { restoreSelectStatusFromUndoRedo(history, it) }
            }
        }

        // Both callbacks redraw first and then re-derive the selection, so the node list matches
        // the image being shown.
        override fun onHistoryUndo(history: UndoHistory, undoRecord: UndoRecord<T>) {
            scope.launch {
                runRenderByHistory(historyState)
                restoreSelectStatusFromUndoRedo(history, undoRecord)
            }
        }
    }

    private val editorContext get() = routeParams.editorContext

    private val toolInfo get() = routeParams.toolInfo

    /**
     * Passes the node and the current record's content to the render op, copies the current record
     * with the returned content, draws that record's image into the draft and pushes the copy when
     * addHistory is set. With no history session, the render op still runs but its result is
     * neither drawn nor kept.
     */
    private suspend fun doRender(
        nodeWrapper: NodeWrapper,
        addHistory: Boolean,
        render: suspend (NodeWrapper, T?) -> T
    ) {
        val content = render(nodeWrapper, historyState?.current?.content)
        val record = historyState?.current?.copy(content = content)
        // Copied to a local so the null check below can smart-cast it.
        val handle = draftHandle
        val imageRef = if (handle != null) record?.resolveImage(handle)?.value else null
        if (imageRef != null) {
            draftHandle?.let { imageRef.render(it) }
        }
        if (addHistory && record != null) {
            historyState?.push(record)
        }
        enabledChangeListener?.invoke(canUndo())
        stateChangeListener?.invoke(canUndo(), canRedo())
    }

    // True when the canvas model comes from preload but has not been downloaded yet.
    private fun isPreloadModelMissing(): Boolean {
        val loader = LNCanvasViewLibLoader.Companion
        // && binds tighter than ||, so this reads as (main model from preload and not ready) or
        // (lhtn model from preload and not ready).
        return loader.isModelFromPreload() && !AsResourceDownloadHelper.isModelReady() ||
            loader.isLhtnModelFromPreload() && !AsResourceDownloadHelper.isLhtnModelReady()
    }

    /**
     * Asks layerCommandProvider which tab and node the history points to; without a provider
     * nothing changes, and when no node is found the whole shown list is cleared.
     */
    private suspend fun restoreSelectStatusFromHistory(
        tabs: List<UiTabWrapper>?,
        nodes: List<NodeUiWrapper>?,
        selectTab: Boolean = true,
        selectNode: Boolean = true
    ) {
        val provider = layerCommandProvider ?: return
        val (tab, node) = provider.resolveSelection(tabs, nodes)
        if (selectTab && tab != null) {
            selectSecondLevelUiTab(tab)
        }
        if (!selectNode) return
        if (node != null) {
            // Neither applies the node nor records it as a user pick, so restoring the selection
            // does not render again or add a history entry.
            selectThirdLevelNodeWrapper(node, false, false)
            return
        }
        clearNodeSelection(nodes)
    }

    // The whitening tool shows the untouched image as the first node of every tab.
    private fun appendOriginNode(nodes: List<NodeUiWrapper>, tabId: String): List<NodeUiWrapper> {
        if (toolInfo.type == "beauty_whiten") {
            // A tab without nodes gets no origin node either, so it stays empty.
            if (nodes.isEmpty()) return nodes
            val result = nodes.toMutableList()
            result.add(0, createOriginNode(tabId))
            return result
        }
        return nodes
    }

    private fun createOriginNode(tabId: String): NodeUiWrapper {
        // Every tab's origin node shares this id, so tabId is what tells them apart, as in
        // deselectNode.
        val originNode = NodeWrapper(id = "custom_node_wrapper_key_origin", name = "\u539f\u56fe")
        originNode.tabId = tabId
        return NodeUiWrapper(originNode, toolInfo.type, false)
    }

    private suspend fun initCommonData() {
        // Registration runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            AsEditorDataProvider.instance.addResourceLoadedListener(resourceLoadedListener)
        }
    }

    internal suspend fun initRecommendData() {
        withContext(Dispatchers.IO) {
            val tabs = AsEditorDataProvider.instance.getResourceTabs(toolInfo.type)
            // Emits null when the provider returns null; each wrapper starts unselected with no
            // parent tab.
            firstLevelTabsFlow.emit(tabs?.map { UiTabWrapper(it, null, false) })
        }
    }

    internal suspend fun restoreSelectStatusFromUndoRedo(history: UndoHistory, undoRecord: UndoRecord<T>) =
        withContext(Dispatchers.Main) {
            // The selection is rebuilt from the tabs and nodes currently shown, on the main
            // dispatcher.
            restoreSelectStatusFromHistory(secondLevelTabsFlow.value, nodeListFlow.value)
        }

    /**
     * Redraws the draft from the session's current draft data without pushing anything, so undo
     * and redo only move within existing history.
     */
    internal suspend fun runRenderByHistory(session: EditorSession<UndoRecord<T>>?) {
        var imageRef: DraftImageRef? = null
        val draftData = session?.current?.draftData
        if (draftData != null) {
            imageRef = draftHandle?.createImageRef(draftData)?.value
        }
        val handle = draftHandle
        if (handle != null && imageRef != null) {
            imageRef.render(handle)
        }
        enabledChangeListener?.invoke(canUndo())
        stateChangeListener?.invoke(canUndo(), canRedo())
    }

    private fun showNetworkErrorToast() {
        ToastManager.getInstance()
            .showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u4e0b\u8f7d\u8d44\u6e90\u5931\u8d25", 0, 4)
    }

    private fun anchorTabAndNode() {
        scope.launch {
            // Selects the first first-level tab once data is loaded; with no tabs nothing is
            // selected.
            val tab = firstLevelTabsFlow.value?.firstOrNull() ?: return@launch
            selectFirstLevelUiTab(tab)
        }
    }

    /**
     * Clears the flag in place without emitting, so observers see it only on the next emission of
     * the list.
     */
    private fun deselectNode(nodeUIWrapper: NodeUiWrapper) {
        val nodes = nodeListFlow.value ?: return
        val node = nodes.firstOrNull {
            it.tabId == nodeUIWrapper.nodeWrapper.tabId && it.nodeWrapper.id == nodeUIWrapper.nodeWrapper.id
        }
        node?.isSelected = false
    }

    /**
     * Off unless a subclass overrides canRestoreOrigin; renders the pending node, or an empty
     * NodeWrapper if none, with restoreRender and pushes history, recording a null node
     * description.
     */
    fun restoreOrigin() {
        if (!canRestoreOrigin()) return
        scope.launch {
            val nodeWrapper = pendingNode.get()?.nodeWrapper ?: NodeWrapper()
            doRender(nodeWrapper, true, renderOp.restoreRender)
            PanelOpDescriber.recordOpDes(panelState, null) {
                enabledChangeListener?.invoke(canUndo())
                stateChangeListener?.invoke(canUndo(), canRedo())
            }
        }
    }

    /**
     * In a sub panel, redraws the parent's current record; otherwise clears the filter and all
     * effects on the shared render delegate.
     */
    suspend fun restoreParentEffect() {
        if (initialHistory != null) {
            val handle = draftHandle ?: return
            val record = initialHistory?.current ?: return
            renderRecordImage(handle, record)
            return
        }
        FilterNode.applyFilter(null, AsEditorManager.renderDelegate)
        EffectNode.applyEffect(emptyList(), AsEditorManager.renderDelegate)
    }

    private suspend fun renderRecordImage(handle: DraftSession, record: UndoRecord<T>) {
        val imageRef = record.resolveImage(handle).value ?: return
        imageRef.render(handle)
    }

    /**
     * Three paths: a tab whose nodes are already cached by its own id shows them directly; a tab
     * with children shows second-level tabs and selects one; any other tab shows its own nodes.
     * Example: tab A with children B and C builds wrappers once into tabCache[A] and selects B,
     * and on a later visit selects whichever child was chosen before.
     */
    fun selectFirstLevelUiTab(uiTabWrapper: UiTabWrapper) {
        if (uiTabWrapper.isSelected) return
        scope.launch {
            firstLevelTabsFlow.emit(firstLevelTabsFlow.value?.map { it.copy(selected = it == uiTabWrapper) })
            val tabId = uiTabWrapper.uiTab.id
            // Only leaf tabs have nodes cached under their own id, because for tabs with children
            // the nodes are cached under the child ids.
            if (nodeCache.containsKey(tabId)) {
                secondLevelTabsFlow.emit(null)
                nodeListFlow.emit(nodeCache[tabId])
                return@launch
            }
            val children = uiTabWrapper.uiTab.children
            if (!children.isNullOrEmpty()) {
                val tabs = if (tabCache.containsKey(tabId)) {
                    tabCache[tabId]
                } else {
                    val created = children.map { UiTabWrapper(it, uiTabWrapper.uiTab, false) }
                    tabCache[tabId] = created
                    created
                }
                secondLevelTabsFlow.emit(tabs)
                if (!tabs.isNullOrEmpty()) {
                    // Prefers the child chosen before, since selectSecondLevelUiTab saves the
                    // updated flags back into tabCache.
                    val selectedTab = tabs.firstOrNull { it.isSelected } ?: tabs.getOrNull(0)
                    if (selectedTab != null) {
                        selectSecondLevelUiTab(selectedTab)
                    }
                }
                return@launch
            }
            secondLevelTabsFlow.emit(null)
            val nodes = uiTabWrapper.uiTab.nodes?.map {
                NodeUiWrapper(it.duplicate(), toolInfo.type, false, tabId = tabId, tabName = uiTabWrapper.uiTab.name)
            }?.let { appendOriginNode(it, tabId) }
            // A null node list is not cached, so the next visit rebuilds it.
            if (nodes != null) nodeCache[tabId] = nodes
            nodeListFlow.emit(nodes)
            restoreSelectStatusFromHistory(secondLevelTabsFlow.value, nodes)
        }
    }

    /**
     * Saves the new flags under the parent's id so the choice survives switching first-level tabs;
     * a clear tab only clears its effect and leaves the node list as it is.
     */
    suspend fun selectSecondLevelUiTab(uiTabWrapper: UiTabWrapper) {
        if (!uiTabWrapper.isSelected) {
            val tabs = secondLevelTabsFlow.value?.map { it.copy(selected = it == uiTabWrapper) }
            val parentTabId = uiTabWrapper.parentTab?.id
            if (parentTabId != null && !parentTabId.isBlank()) {
                tabCache[parentTabId] = tabs
            }
            secondLevelTabsFlow.emit(tabs)
        }
        val tabId = uiTabWrapper.uiTab.id
        if (uiTabWrapper.isClearTab) {
            editorContext.renderHandler.clearEffect(tabId)
            return
        }
        if (nodeCache.containsKey(tabId)) {
            nodeListFlow.emit(nodeCache[tabId])
            // selectTab is false so the restore does not call back into this method.
            restoreSelectStatusFromHistory(secondLevelTabsFlow.value, nodeCache[tabId], selectTab = false)
            return
        }
        // A tab without nodes becomes an empty list and is cached, unlike the null case of
        // selectFirstLevelUiTab.
        val nodes = appendOriginNode(
            (uiTabWrapper.uiTab.nodes ?: emptyList()).map {
                NodeUiWrapper(it.duplicate(), toolInfo.type, false, tabId = tabId, tabName = uiTabWrapper.uiTab.name)
            },
            tabId
        )
        // Cached before the restore, so if restoreSelectStatusFromHistory selects this tab again
        // the re-entry takes the cached path above and stops there.
        nodeCache[tabId] = nodes
        nodeListFlow.emit(nodes)
        restoreSelectStatusFromHistory(secondLevelTabsFlow.value, nodes)
    }

    /**
     * Skips nodes already selected or blocked by NodeGuard; replaces the shown list with copies
     * where only the matching id is selected, caches it under the node's tab, and optionally
     * applies the node with history.
     */
    suspend fun selectThirdLevelNodeWrapper(nodeUIWrapper: NodeUiWrapper, applyNode: Boolean, fromUser: Boolean) {
        if (nodeUIWrapper.isSelected) return
        if (NodeGuard.shouldIntercept(nodeUIWrapper)) return
        // lastNodeId holds a tab id; with single selection across tabs, the flags in the
        // previously used tab's cached list are cleared in place.
        if (isSingleSelectionAcrossTabs() && lastNodeId.isNotBlank() && lastNodeId != nodeUIWrapper.nodeWrapper.tabId) {
            nodeCache[lastNodeId]?.forEach { it.isSelected = false }
        }
        val selectedNode = nodeUIWrapper.copy(selected = true, fromUser = fromUser)
        val nodes = nodeListFlow.value?.map {
            // Matching is by node id within the shown list only.
            if (it.nodeWrapper.id == nodeUIWrapper.nodeWrapper.id) selectedNode else it.copy(selected = false)
        }
        // If no list is shown, null is cached for that tab.
        nodeCache[nodeUIWrapper.nodeWrapper.tabId] = nodes
        nodeListFlow.emit(nodes)
        if (applyNode) {
            applyNodeWrapper(selectedNode, true)
        }
        lastNodeId = nodeUIWrapper.nodeWrapper.tabId
        if (selectedNode.toolType == "mosaic" && selectedNode.isSelected) {
            editorContext.eventDispatcher.dispatch(EditorEvents.mosaicNodeSelected, NodeEvent(nodeUIWrapper.nodeWrapper))
        }
    }

    // Runs the block; for tools that bake their result into the image, merges it into the parent draft afterwards.
    fun addParentHistory(block: () -> Unit) {
        // The render data is read from the attributes of the draft's last layer.
        val draftData = historyState?.currentDraft
        val renderData = draftData?.layers?.lastOrNull()?.attributes?.get("renderData")
        val hasRenderData = renderData != null
        // && binds tighter than ||, so mosaic takes the merge path even without render data, as
        // long as a draft handle and an image path exist.
        if (shouldMergeImage() && draftHandle != null && draftData?.imagePath != null && hasRenderData ||
            toolInfo.type == "mosaic" && draftHandle != null && draftData?.imagePath != null
        ) {
            val canvasView = routeParams.canvasHost.canvasView
            // Without a canvas view the block runs and nothing is merged.
            if (canvasView == null) {
                block()
                return
            }
            // The merge state becomes Merging before the block runs and Done or Failed only after
            // the staged push or the generated image.
            MargeImageManger.updateState(MargeImageManger.MergeState.Merging)
            block()
            // Staged tools push the current record into the parent's history and merge the
            // operation descriptions instead of generating an image.
            if (renderOp.historyType == IResourceRenderOp.HistoryType.Staged) {
                val record = historyState?.current
                if (record != null) {
                    initialHistory?.push(record)
                    PanelOpDescriber.mergeRecords(stagedPanelState, panelState)
                }
                MargeImageManger.updateState(MargeImageManger.MergeState.Done)
                return
            }
            // The callback marks a blank path as Failed, pushes a history entry built from
            // panelState to the draft host and then restores the parent's effect.
            canvasView.generateImageRequestInDraft(false, editorContext, draftData?.imagePath!!, draftHandle!!) { path ->
                MargeImageManger.updateState(
                    if (path.isBlank()) MargeImageManger.MergeState.Failed else MargeImageManger.MergeState.Done
                )
                if (draftData != null) {
                    val entry = PanelOpDescriber.buildHistory(panelState, draftData, false)
                    historyRecorder?.push(entry)
                }
                // Runs in a separate IO scope rather than this view model's scope.
                CoroutineScope(Dispatchers.IO).launch {
                    restoreParentEffect()
                }
                // Only mosaic, beauty and text announce the merged image, and only when a path was
                // produced.
                if (path.isNotEmpty() &&
                    ("mosaic" == toolInfo.type || "beauty" == toolInfo.type || "text" == toolInfo.type)
                ) {
                    editorContext.eventDispatcher.dispatch(EditorEvents.imageMerged, ActionEvent(path = path))
                }
            }
            return
        }
        block()
    }

    open fun applyNodeWrapper(nodeUIWrapper: NodeUiWrapper, shouldOptionHistory: Boolean) {
        scope.launch {
            // Set first, so collectors and resourceLoadedListener see this node as the latest
            // pick.
            pendingNode.set(nodeUIWrapper)
            val nodeWrapper = nodeUIWrapper.nodeWrapper
            val downloadState = nodeUIWrapper.downloadState
            val render: suspend () -> Unit = {
                doRender(nodeWrapper, shouldOptionHistory, renderOp.applyRender)
            }
            val recordOpDes: () -> Unit = {
                if (shouldOptionHistory) {
                    PanelOpDescriber.recordOpDes(panelState, nodeUIWrapper) {
                        enabledChangeListener?.invoke(canUndo())
                        stateChangeListener?.invoke(canUndo(), canRedo())
                    }
                }
            }

            // Renders the node once its resource has finished downloading.
            fun collectDownload(): Job = scope.launch {
                // Suspends until the state reaches Success; a node without a download state
                // returns at once.
                downloadState?.first { it is DownloadState.Success } ?: return@launch
                // A different node picked meanwhile suppresses this render.
                if (pendingNode.get() == nodeUIWrapper) {
                    render()
                    recordOpDes()
                }
            }

            fun startDownload() {
                // Nodes without a download url start no download.
                val url = nodeWrapper.downloadUrl ?: return
                if (NetworkUtil.isNetworkConnected()) {
                    AsRDownloader.instance.download(url, downloadState)
                } else {
                    showNetworkErrorToast()
                }
            }

            // Missing preload models block rendering: a tip is shown and the models are requested,
            // and resourceLoadedListener later replays pendingNode.
            if (isPreloadModelMissing()) {
                ToastManager.getInstance().dismiss()
                errorTipFlow.emit(
                    CmsConfig.getString(
                        "aseditor_pre_res_err_tips",
                        "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"
                    )
                )
                AsRDownloader.instance.downloadPreloadModels()
                return@launch
            }
            // The origin node renders with originRender and always pushes history, recording a
            // null node description.
            if (nodeUIWrapper.isOriginal) {
                doRender(nodeWrapper, true, renderOp.originRender)
                if (shouldOptionHistory) {
                    PanelOpDescriber.recordOpDes(panelState, null) {
                        enabledChangeListener?.invoke(canUndo())
                        stateChangeListener?.invoke(canUndo(), canRedo())
                    }
                }
                return@launch
            }
            // A node already downloading is left to the collector started by the earlier call.
            if (downloadState?.value is DownloadState.Downloading) return@launch
            when (downloadState?.value) {
                is DownloadState.Downloading -> {
                    collectDownload()
                }
                is DownloadState.Idle, is DownloadState.Failed -> {
                    // The collector is started before the download so it is already waiting when
                    // the state reaches Success.
                    collectDownload()
                    startDownload()
                }
                is DownloadState.Success -> {
                    // A selected node renders with history on IO; an unselected one renders with
                    // deselectRender and pushes history even when shouldOptionHistory is false.
                    if (nodeUIWrapper.isSelected) {
                        withContext(Dispatchers.IO) {
                            render()
                            recordOpDes()
                        }
                    } else {
                        doRender(nodeWrapper, true, renderOp.deselectRender)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Clears in place only the first selected node of each cached list and emits nothing.
     */
    fun resetNodeSelection() {
        for ((_, nodes) in nodeCache) {
            nodes?.firstOrNull { it.isSelected }?.isSelected = false
        }
    }

    /**
     * Falls back to the shown list; the unselected copies are cached under the first node's tab
     * id, so an empty list is emitted but not cached.
     */
    protected suspend fun clearNodeSelection(nodes: List<NodeUiWrapper>?) {
        val currentNodes = nodes ?: nodeListFlow.value
        val unselected = currentNodes?.map { it.copy(selected = false) }
        currentNodes?.firstOrNull()?.nodeWrapper?.tabId?.let {
            nodeCache[it] = unselected
        }
        nodeListFlow.emit(unselected)
    }

    override fun onDestroy() {
        // The listener is removed before the base cleanup runs.
        AsEditorDataProvider.instance.removeResourceLoadedListener(resourceLoadedListener)
        super<GenericHistoryOwner>.onDestroy()
    }

    protected fun findSecondLevelTab(tabId: String?): UiTabWrapper? {
        if (tabId.isNullOrEmpty()) return null
        return secondLevelTabs.value?.firstOrNull { tabId == it.uiTab.id }
    }

    /**
     * Builds the nodes from tabCache on first use; if the second tab is not among the first tab's
     * cached children, an empty list is cached under secondTabId. Example: findNodes("A", "B")
     * with tabCache[A] holding B caches B's nodes, plus the origin node for the whitening tool.
     */
    protected fun findNodes(firstTabId: String, secondTabId: String): List<NodeUiWrapper>? {
        if (firstTabId.isEmpty() || secondTabId.isEmpty()) return null
        if (!nodeCache.containsKey(secondTabId)) {
            val tab = tabCache[firstTabId]?.firstOrNull { it.uiTab.id == secondTabId }?.uiTab
            val nodes = tab?.nodes?.map {
                NodeUiWrapper(it.duplicate(), toolInfo.type, false, tabId = tab.id, tabName = tab.name)
            } ?: emptyList()
            nodeCache[secondTabId] = appendOriginNode(nodes, secondTabId)
        }
        return nodeCache[secondTabId]
    }

    /**
     * Order matters: history needs the draft handle before initData's selection restores from it.
     */
    fun initialize() {
        notifyPanelEntered()
        initHistory()
        initData()
    }

    private fun notifyPanelEntered() {
        editorContext.eventDispatcher.dispatch(
            EditorEvents.panelEntered,
            ActionEvent().apply { type = toolInfo.type }
        )
    }

    internal fun initHistory() {
        // No current draft handle leaves both draftHandle and historyState unset.
        val handle = EditorContext.current()?.draftHandle?.also { draftHandle = it } ?: return
        var stepId = editorContext.historyManager.currentStep?.id
        // Falls back to the latest step id when no current step exists; with neither, no session
        // is created.
        if (stepId.isNullOrBlank()) {
            stepId = editorContext.historyManager.latestStepId
        }
        if (stepId.isNullOrBlank()) return
        // A sub panel continues from the parent's current record; otherwise a fresh record is
        // built from the draft data under renderOp.layerKey.
        val record = initialHistory?.current ?: UndoRecord(handle.draftData, renderOp.layerKey, null)
        historyState = EditorSession(record, historyObserver)
        enabledChangeListener?.invoke(canUndo())
        stateChangeListener?.invoke(canUndo(), canRedo())
        // restoreSelectStatusFromHistory later asks this provider for the selection.
        layerCommandProvider?.bindHistory(historyState)
    }

    fun initData() {
        scope.launch {
            loadStateFlow.emit(ResourceLoadState.LOADING)
            // Both loads run concurrently, and the first tab is selected only after both finish.
            val recommendJob = async { initRecommendData() }
            renderJob = recommendJob
            val commonJob = async { initCommonData() }
            cacheJob = commonJob
            awaitAll(recommendJob, commonJob)
            anchorTabAndNode()
        }
        // The preload model download starts in parallel with the data load.
        if (isPreloadModelMissing()) {
            scope.launch {
                AsRDownloader.instance.downloadPreloadModels()
            }
        }
    }

    /**
     * Subclasses override this to enable restoreOrigin.
     */
    open fun canRestoreOrigin(): Boolean = false

    /**
     * When true, picking a node in one tab clears the selection left in the previously used tab.
     */
    open fun isSingleSelectionAcrossTabs(): Boolean = false

    abstract fun describeNode(nodeUIWrapper: NodeUiWrapper): String
}
