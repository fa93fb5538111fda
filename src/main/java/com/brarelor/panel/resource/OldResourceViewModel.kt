/*
 * Backs a resource panel (beauty, filter, mosaic, text, color and similar) by loading its tab tree
 * into state flows, keeping a panel-local edit history, and merging the panel's edits back into
 * the editor's main history. initialize must run first: it builds the panel's EditHistory from the
 * latest undo commit or image key, attaches the history observer, and starts loading tabs. Tab
 * selection goes from first-level tabs to second-level tabs to node lists, and each level is
 * cached per tab id. runWithCanvasGuard renders the canvas to an image and records it as a commit.
 * releaseResources cancels the work and detaches the observer.
 */
package com.brarelor.panel.resource

import com.brarelor.canvas.GenerateImageListener
import com.brarelor.canvas.LNCanvasViewLibLoader
import com.brarelor.panel.OpDesRecorder
import com.brarelor.panel.PanelHistoryStack
import com.brarelor.panel.PanelOpDescriber
import com.brarelor.panel.edit.viewmodel.EditPanelViewModel
import com.brarelor.panel.ToolPanelNavigator.RouteParams
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.UiTab
import com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.DraftContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditCommitV3
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditEffectResult
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.history.v3.HistoryListener
import com.bririlin.kmp_ai_studio.image_editor.render.RenderData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.DraftTemplateApplier
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import ui.NodeUiWrapper
import ui.UiTabWrapper
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.ContinuationInterceptor

/**
 * 逐步替换为ResourceViewModel
 */
@Deprecated("逐步替换为ResourceViewModel")
class OldResourceViewModel(private val routeParams: RouteParams) {

    /**
     * Created as a PanelHistoryStack, and clearHistory and undo2 cast it back to that type, so it
     * must stay one.
     */
    val editPanel: OpDesRecorder = PanelHistoryStack()

    internal val editorContext get() = routeParams.editorContext
    private val editType get() = routeParams.panelConfig

    var hasCommitListener: ((Boolean) -> Unit)? = null
    var historyListener: ((EditHistory) -> Unit)? = null

    /**
     * Holds the last doCompare result, a pair of effect result and intensity data; it starts as a
     * pair of nulls, so onShowCurrentImage does nothing until a compare has run.
     */
    private val compareResult =
        AtomicReference<Pair<EditEffectResult?, List<RenderData.RenderIntensityData>?>?>(Pair(null, null))
    private val scope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Default)
    }
    /**
     * Its handler discards every exception, and it is the scope handed to EditHistory.create, so
     * failures in history work are not rethrown.
     */
    private val lazyScope: CoroutineScope by lazy {
        // 后台任务作用域，带异常处理器
        CoroutineScope(Dispatchers.Default + CoroutineExceptionHandler { _, _ -> })
    }

    private val historyFlow: MutableStateFlow<EditHistory?> by lazy {
        MutableStateFlow(null)
    }
    /**
     * The public alias returns the same flow object as the private one, so a value written through
     * either is seen by both; the same holds for the other public and private flow pairs below.
     */
    val historyStateFlow: MutableStateFlow<EditHistory?> by lazy {
        historyFlow
    }

    private val uiTabsFlow: MutableStateFlow<List<UiTabWrapper>?> by lazy {
        MutableStateFlow(null)
    }
    val firstLevelTabs: MutableStateFlow<List<UiTabWrapper>?> by lazy {
        uiTabsFlow
    }

    private val secondLevelTabsFlow: MutableStateFlow<List<UiTabWrapper>?> by lazy {
        MutableStateFlow(null)
    }
    val secondTabs: MutableStateFlow<List<UiTabWrapper>?> by lazy {
        secondLevelTabsFlow
    }

    private val resourceListFlow: MutableStateFlow<List<NodeUiWrapper>?> by lazy {
        MutableStateFlow(null)
    }
    val nodeWrappersFlow: MutableStateFlow<List<NodeUiWrapper>?> by lazy {
        resourceListFlow
    }

    /**
     * Set only in initialize; releaseResources reads it, so calling releaseResources before
     * initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var historyObserver: HistoryListener

    /**
     * Both caches are keyed by the tab id: the second-level cache holds the tab list built for a
     * first-level tab, and the first-level cache holds the node list shown for a tab.
     */
    private val secondLevelCache by lazy { ConcurrentHashMap<String, List<UiTabWrapper>?>() }
    private val firstLevelCache by lazy { ConcurrentHashMap<String, List<NodeUiWrapper>?>() }

    /**
     * Made with no replay, so a collector that subscribes late does not get strings emitted
     * earlier.
     */
    private val loadStateSharedFlow: MutableSharedFlow<String> by lazy {
        MutableSharedFlow()
    }
    val loadState: MutableSharedFlow<String> by lazy {
        loadStateSharedFlow
    }

    /**
     * Moves from INIT to LOADING, then to SUCCESS or FAILURE, on each initData run.
     */
    private val loadStateFlow: MutableStateFlow<ResourceLoadState> by lazy {
        MutableStateFlow(ResourceLoadState.INIT)
    }
    val resourceLoadState: MutableStateFlow<ResourceLoadState> by lazy {
        loadStateFlow
    }

    /** The panel's own edit history (the one the render results are committed to). */
    internal val editHistory: MutableStateFlow<EditHistory?> get() = historyFlow

    internal fun editorContextOf(): EditorContext = editorContext

    internal fun editTypeOf() = editType

    internal fun scopeOf(): CoroutineScope = scope

    internal fun loadStateSharedFlowOf(): MutableSharedFlow<String> = loadStateSharedFlow

    /** The view model's state, for its helper functions in this package. */
    internal companion object {
        /**
         * Static accessors with the same values as the instance accessors, for package helpers
         * that hold the view model as a parameter.
         */
        fun editorContextOf(vm: OldResourceViewModel): EditorContext = vm.editorContext

        fun editTypeOf(vm: OldResourceViewModel) = vm.editType

        fun secondLevelTabsFlowOf(vm: OldResourceViewModel) = vm.secondLevelTabsFlow

        fun secondLevelCacheOf(vm: OldResourceViewModel) = vm.secondLevelCache

        fun firstLevelCacheOf(vm: OldResourceViewModel) = vm.firstLevelCache

        fun resourceListFlowOf(vm: OldResourceViewModel) = vm.resourceListFlow

        fun addOriginNode(vm: OldResourceViewModel, nodeList: List<NodeUiWrapper>, parentTabId: String) =
            vm.addOriginNode(nodeList, parentTabId)
    }

    /**
     * Runs on a single dedicated thread, so compare jobs run one at a time in the order they are
     * launched; it is a var because initialize closes it and creates a new one.
     */
    private var compareScope: CoroutineScope =
        CoroutineScope(newSingleThreadContext("CompareThread"))

    public fun runWithCanvasGuard(block: () -> Unit) {
        // With no undo or redo available and a type other than mosaic there is nothing to merge,
        // so the block runs directly; mosaic always goes through the merge.
        if (!hasEditHistoryChanges() && editType.id != "mosaic") {
            block.invoke()
            return
        }

        val canvasView = routeParams.brareLorMainViewController.getCanvasView()
        if (canvasView == null) {
            block.invoke()
            return
        }

        // The merge state is set to running before the block, and each callback below sets it to
        // FinishedState when the path is blank and to DoneState when it is not.
        MargeImageManger.setState(MargeImageManger.MergeState.RunningState)
        block.invoke()

        if (editType.id == "mosaic") {
            // A fresh random key each call identifies this mask; the same key is applied to the
            // main history's current draft below.
            val maskKey = UUID.randomUUID().toString()
            canvasView.generateImageRequestInDraft(false, editorContext, maskKey, routeParams.editorContext.draftConfig()) { path ->
                MargeImageManger.setState(if (path.isBlank()) MargeImageManger.MergeState.FinishedState else MargeImageManger.MergeState.DoneState)
                // A null or empty change list means nothing has been recorded yet, so the path
                // becomes the initial commit; otherwise it is recorded along with the existing
                // changes. Both calls are skipped when no history exists.
                val historyVersionTime = historyFlow.value?.listChanges()?.takeIf { it.isNotEmpty() }
                if (historyVersionTime == null) {
                    historyFlow.value?.createInitialCommit(path)
                } else {
                    historyFlow.value?.recordChanges(path, historyVersionTime)
                }
                // Applies the mask key to the current draft and pushes the result, together with
                // this panel's op description, onto the main history; nothing is pushed when there
                // is no main history, no draft, or applyMaskKey returns null.
                routeParams.mainHistory?.let { historyStack ->
                    historyStack.currentDraft()?.let {
                        DraftTemplateApplier.applyMaskKey(it, maskKey)?.let { newHistoryData ->
                            historyStack.push(PanelOpDescriber.takeOpDes(editPanel, newHistoryData, false))
                        }
                    }
                }
                // The mosaic-merged event is posted only when rendering produced a path.
                if (path.isNotEmpty()) {
                    editorContext.eventCenter().post(ContextKeys.mosaicMergedKey(), ActionEvent(requestedState = false))
                }
                clearEffectOrFilter()
                clearMosaic()
            }
        } else {
            // Unlike the mosaic branch, the merge state is set only at the end, after the commit
            // is recorded and the effects are cleared.
            canvasView.generateImageRequest(object : GenerateImageListener {
                override fun onUpdatePath(path: String) {
                    val historyVersionTime = historyFlow.value?.listChanges()?.takeIf { it.isNotEmpty() }
                    if (historyVersionTime == null) {
                        historyFlow.value?.createInitialCommit(path)
                    } else {
                        historyFlow.value?.recordChanges(path, historyVersionTime)
                    }
                    // The panel's latest undo commit is added to the editor's history, and op
                    // descriptions move between the edit panel view model's stack and editPanel
                    // only when extraParam is an EditPanelViewModel.
                    historyFlow.value?.findUndoCommit()?.let {
                        editorContext.history.addCommit(it)
                        (routeParams.extraParam as? EditPanelViewModel)?.let { edit ->
                            PanelOpDescriber.transferOpDes(edit.getHistoryStack(), editPanel)
                        }
                    }
                    clearEffectOrFilter()
                    clearMosaic()
                    MargeImageManger.setState(if (path.isNullOrBlank()) MargeImageManger.MergeState.FinishedState else MargeImageManger.MergeState.DoneState)
                }
            })
        }
    }

    /**
     * Returns false when no history exists; otherwise true if either undo or redo is possible.
     */
    fun hasEditHistoryChanges(): Boolean {
        return historyFlow.value?.let {
            it.canUndo() || it.canRedo()
        } ?: false
    }

    /**
     * Uses a new Main scope on each call, so the listener always runs on the main thread and
     * receives false when no history exists.
     */
    private fun checkHasLastCommit() {
        CoroutineScope(Dispatchers.Main)
            .launch {
                hasCommitListener?.invoke(historyStateFlow.value?.canUndo() ?: false)
            }
    }

    /**
     * Does nothing when there are no changes; a filter panel clears the filter, and every other
     * type clears the effect.
     */
    fun clearEffectOrFilter() {
        if (hasEditHistoryChanges()) {
            CoroutineScope(Dispatchers.Default)
                .launch {
                    if (editType.id != "filter") {
                        editorContext.renderHandler.clearEffect()
                    } else {
                        editorContext.renderHandler.clearFilter()
                    }
                }
        }
    }

    /**
     * Acts only for the mosaic panel type.
     */
    fun clearMosaic() {
        if (editType.id == "mosaic") {
            CoroutineScope(Dispatchers.Default)
                .launch {
                    editorContext.renderHandler.clearMosaic()
                }
        }
    }


    /**
     * Closes the thread behind compareScope; cancelling the scope alone would leave that thread
     * running.
     */
    private fun closeCompareDispatcher() {
        (compareScope.coroutineContext[ContinuationInterceptor] as? ExecutorCoroutineDispatcher)?.close()
    }

    /**
     * scope and lazyScope only have their children cancelled, so they can still launch work later,
     * while compareScope is cancelled and its thread closed.
     */
    fun releaseResources() {
        compareScope.cancel()
        closeCompareDispatcher()
        scope.coroutineContext.cancelChildren()
        lazyScope.coroutineContext.cancelChildren()
        historyFlow.value?.removeObserver(historyObserver)
    }

    fun initialize() {
        // Posts the panel-enter event, tagged with the panel type id, before any state is built.
        editorContext.eventCenter().post(ContextKeys.panelEnterKey(), ActionEvent().apply { setPanelType(editType.id) })

        // 优先使用最近的历史记录路径，否则使用当前图片路径
        var doodlePath = editorContext.history.findUndoCommit()?.path()
        // If neither the undo commit path nor the image key is set, historyFlow stays null and the
        // observer below is never attached.
        if (doodlePath.isNullOrBlank()) {
            doodlePath = editorContext.history.imageKey
        }
        if (!doodlePath.isNullOrBlank()) {
            historyFlow.value = EditHistory.create(doodlePath, lazyScope)
        }

        // Undo and redo publish the history, post a history-changed event when the current commit
        // is a history label, and start the effect and filter handlers as separate coroutines on
        // scope; append and remove only publish the history and notify listeners.
        historyObserver = HistoryListener(
            didUndo = { history: EditHistory, commit: EditCommitV3 ->
                historyFlow.value = history
                (history.currentEditCommit as? EditCommitV3.HistoryLabel)?.let {
                    editorContext.eventCenter().post(ContextKeys.historyChangedKey(), DraftContext(it.path()))
                }
                scope.launch { historyDidUndoEffect(history) }
                scope.launch { historyDidUndoFilter(history) }
                checkHasLastCommit()
                historyListener?.invoke(history)
            },
            didRedo = { history: EditHistory, commit: EditCommitV3 ->
                historyFlow.value = history
                (history.currentEditCommit as? EditCommitV3.HistoryLabel)?.let {
                    editorContext.eventCenter().post(ContextKeys.historyChangedKey(), DraftContext(it.path()))
                }
                scope.launch { historyDidRedoEffect(history) }
                scope.launch { historyDidRedoFilter(history) }
                checkHasLastCommit()
                historyListener?.invoke(history)
            },
            didAppend = { history: EditHistory, commit: EditCommitV3 ->
                historyFlow.value = history
                checkHasLastCommit()
                historyListener?.invoke(history)
            },
            didRemove = { history: EditHistory, commit: EditCommitV3? ->
                historyFlow.value = history
                checkHasLastCommit()
                historyListener?.invoke(history)
            }
        )
        // The observer is built even when there is no history, so releaseResources can still read
        // it.
        historyFlow.value?.addObserver(historyObserver)

        initData()
        // The compare thread from any earlier session is closed before a new one replaces it.
        closeCompareDispatcher()
        compareScope = CoroutineScope(newSingleThreadContext("CompareThread"))
    }

    fun initData() {
        // Flow: LOADING, then cached resource data or a fetch, then the tab for the panel type. A
        // type id not in the list gives FAILURE.
        scope.launch {
            loadStateFlow.emit(ResourceLoadState.LOADING)
            val resourceData = editorContext.resourceManager().getResourceData()
                ?: editorContext.resourceManager().fetchResourceData()
            val uiTab = resourceData?.let { data ->
                when (editType.id) {
                    "beauty" -> data.findBeautyTab()
                    "filter" -> data.findFilterTab()
                    "mosaic" -> data.findMosaicTab()
                    "text" -> data.findTextTab()
                    "color" -> data.findColorTab()
                    else -> null
                }
            }
            if (uiTab == null) {
                loadStateFlow.emit(ResourceLoadState.FAILURE)
                return@launch
            }

            // A tab with sub-tabs publishes them as unselected first-level tabs; emit returns
            // Unit, so the fallback after it does not run. Otherwise the tab's own nodes, with the
            // origin node added, are cached and shown.
            uiTab.subTabs?.takeIf { it.isNotEmpty() }?.let { subtabs ->

                loadStateFlow.emit(ResourceLoadState.SUCCESS)

                uiTabsFlow.emit(subtabs.map { tab -> UiTabWrapper(tab, null, false) })

            } ?: uiTab.nodeWrappers?.let { nodeList ->
                addOriginNode(nodeList.map { NodeUiWrapper(it, editType.id, false) }, uiTab.tabId)
            }?.takeIf { it.isNotEmpty() }?.let { node ->
                loadStateFlow.emit(ResourceLoadState.SUCCESS)
                firstLevelCache[uiTab.tabId] = node
                resourceListFlow.emit(node)
            } ?: loadStateFlow.emit(ResourceLoadState.FAILURE)

        }

        // Resource preloading starts only when the model came from preload and
        // AsResourceDownloadHelper reports it is not ready.
        if (canCompare()) {
            scope.launch {
                editorContext.resourceManager().preLoadResource()
            }
        }
    }

    private fun canCompare(): Boolean {
        return LNCanvasViewLibLoader.isModelFromPreload() && !AsResourceDownloadHelper.isModelReady()
    }


    fun onShowCurrentImage() {
        // Runs on the compare thread and needs both halves of the stored pair before it calls
        // redoCompare.
        compareScope.launch {
            compareResult.get()?.first?.let { previous ->
                compareResult.get()?.second?.let { intents ->
                    EditorContext.current()?.renderHandler?.redoCompare(intents, previous)
                }
            }
        }
    }

    /**
     * Only an EffectStep commit that has an effect result triggers a compare.
     */
    fun onShowLastImage() {
        compareScope.launch {
            historyFlow.value?.currentEditCommit?.let {
                if (it is EditCommitV3.EffectStep) {
                    it.effectResult()?.let { c ->
                        didCompareClick(c)
                    }
                }
            }
        }
    }

    /**
     * Only Effect and Filter results are compared; other kinds leave the stored pair unchanged. A
     * null current context stores null, and onShowCurrentImage then does nothing.
     */
    private suspend fun didCompareClick(b: EditEffectResult) {
        when (b) {
            is EditEffectResult.Effect, is EditEffectResult.Filter -> {
                compareResult.set(EditorContext.current()?.renderHandler?.doCompare(b))
            }
            else -> Unit
        }
    }

    /**
     * Calls redo on both the panel's history and editPanel, keeping the two stacks in step.
     */
    fun clearHistory() {
        historyFlow.value?.redo()
        (editPanel as PanelHistoryStack).redo()
    }


    fun selectFirstLevelUiTab(uiTabWrapper: UiTabWrapper) {
        // A tab that is already selected is ignored, so reselecting it does not reload anything.
        if (uiTabWrapper.isSelected) {
            return
        }

        scope.launch {

            // Marks the one tab equal to the clicked wrapper as selected and clears the selection
            // on all the others.
            uiTabsFlow.emit(uiTabsFlow.value?.map { it -> it.copy(isSelected = (it == uiTabWrapper)) })

            val tabId = uiTabWrapper.uiTab.tabId
            // A cached node list wins over sub-tabs; the second-level row is cleared because this
            // tab shows nodes directly.
            if (firstLevelCache.containsKey(tabId)) {
                secondLevelTabsFlow.emit(null)
                resourceListFlow.emit(firstLevelCache[tabId])
                return@launch
            }

            val subtabs = uiTabWrapper.uiTab.subTabs
            if (!subtabs.isNullOrEmpty()) {
                val subListTab = if (secondLevelCache.containsKey(tabId)) {
                    secondLevelCache[tabId]
                } else {
                    val tabs = subtabs.map { UiTabWrapper(it, uiTabWrapper.uiTab, false) }
                    addOriginTab(tabs, uiTabWrapper.uiTab).also {
                        secondLevelCache[tabId] = it
                    }
                }
                secondLevelTabsFlow.emit(subListTab)
                subListTab?.takeIf { it.isNotEmpty() }?.let {
                    // Selects the tab that is already marked selected, or the first one; for a
                    // filter panel the first one is the origin tab added by addOriginTab.
                    selectSecondLevelUiTab(it.firstOrNull { tab -> tab.isSelected } ?: it[0])
                }
                return@launch
            }

            secondLevelTabsFlow.emit(null)
            val nodes = uiTabWrapper.uiTab.nodeWrappers?.let { nodeList ->
                addOriginNode(nodeList.map { NodeUiWrapper(it, editType.id, false) }, tabId)
            }
            // ConcurrentHashMap 不接受 null 值
            nodes?.let { firstLevelCache[tabId] = it }
            resourceListFlow.emit(nodes)
        }
    }

    fun selectSecondLevelUiTab(uiTabWrapper: UiTabWrapper) {
        scope.launch {
            selectSecondLevelUiTab1(uiTabWrapper)
        }
    }

    fun selectThirdLevelNodeWrapper(nodeUIWrapper: NodeUiWrapper) {
        val isSelected = nodeUIWrapper.isSelected
        if (isSelected) {
            return
        }
        // isSelected is always false here because of the early return above.
        scope.launch {
            selectThirdLevelNodeWrapper1(nodeUIWrapper, isSelected)
        }

    }
    
    /**
     * A long click becomes shouldAddChangeActionCommit = true for the suspend overload.
     */
    fun applyNodeWrapper(nodeUIWrapper: NodeUiWrapper, isLongClick: Boolean) {
        scope.launch {
            applyNodeWrapper(shouldAddChangeActionCommit = isLongClick, nodeUIWrapper = nodeUIWrapper)
        }
    }

    /**
     * Undoes both the panel's history and editPanel, keeping the two stacks in step.
     */
    fun undo2() {
        historyFlow.value?.undo()
        (editPanel as PanelHistoryStack).undo()
    }

    internal fun addOriginNode(nodeList: List<NodeUiWrapper>, parentTabId: String): List<NodeUiWrapper> {
        // Only beauty panels get the origin entry, and only when the list is not empty; for
        // example, 4 nodes under a tab other than beauty_smooth become 5, with the origin node
        // first.
        if (editType.id == "beauty" && nodeList.isNotEmpty()) {
            if (parentTabId == "beauty_smooth") {// 智能磨皮不允许添加原图
                return nodeList
            }
            val list: MutableList<NodeUiWrapper> = nodeList.toMutableList()
            val nw = NodeWrapper(nodeId = "custom_node_wrapper_key_origin", title = "原图")
            nw.setParentTabId(parentTabId)
            list.add(0, NodeUiWrapper(nw, editType.id, false))
            return list
        }
        return nodeList
    }

    private fun addOriginTab(tabs: List<UiTabWrapper>, parentTab: UiTab): List<UiTabWrapper> {

        // Filter and quick_export panels get an origin tab, with id custom_tab_id_origin, at index
        // 0; any other type, or an empty list, is returned unchanged.
        if ((editType.id == "filter" || editType.id == "quick_export") && tabs.isNotEmpty()) {
            val tabList: MutableList<UiTabWrapper> = tabs.toMutableList()
            tabList.add(0, UiTabWrapper(UiTab("custom_tab_id_origin"), parentTab, false))
            return tabList
        }
        return tabs
    }


}
