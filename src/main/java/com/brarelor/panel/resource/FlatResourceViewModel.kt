/*
 * Drives a resource-picking editor panel: it loads tabs and resource nodes into state flows,
 * applies a chosen node to the draft through the panel's render op, and keeps a panel-local
 * history whose undo, redo and change events re-render the draft and refresh the undo/redo
 * listeners. init sets up the history from the editor's draft handle, then loads data on a
 * main-dispatcher scope and selects the first top-level tab. Choosing a node either renders at
 * once, starts a download and waits on its state, or asks for preload models first. currentNodeRef
 * holds the latest choice, so a download that finishes late renders only if its node is still
 * current. addParentHistory commits the result either into the parent panel's history or by
 * generating a new draft image and reporting it through the result callback.
 */
package com.brarelor.panel.resource

import com.brarelor.canvas.LNCanvasViewLibLoader
import com.brarelor.panel.DefaultResourceHost
import com.brarelor.panel.IResourceRenderOp
import com.brarelor.panel.PanelRoute
import com.brarelor.panel.ResourceHost
import com.brarelor.panel.ResourceOpHelper
import com.brarelor.panel.ResourcePanel
import com.brarelor.panel.ResourceViewModelBase
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.ResourceTab
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorEvents
import com.bririlin.kmp_ai_studio.image_editor.context.EventPayload
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftHandle
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import cms.CmsConfig
import history.AddSubtitleCallback
import history.BannerChangeListener
import history.BindProgressDialog
import history.CloseAnimationEnd
import history.NoOpCallback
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
import ui.NodeUiWrapper
import ui.UiTabWrapper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * Subclasses supply getOpDescription and may override shouldRestoreOrigin; T is the layer data
 * type that history records carry and that the render op's transforms return.
 */
abstract class FlatResourceViewModel<T : DraftLayer.LayerData>(
    private val routeParams: PanelRoute.Params
) : ResourcePanel<T>, ResourceViewModelBase<T> {

    /**
     * Receives (canUndo, canRedo) after every render, history change and history creation.
     */
    var stateListener: ((Boolean, Boolean) -> Unit)? = null
    var undoStateListener: ((Boolean) -> Unit)? = null
    /**
     * Invoked with nodeList from initRecommendData, on the IO dispatcher.
     */
    var resultListListener: ((List<NodeUiWrapper>) -> Unit)? = null

    /**
     * Set in initHistory; while null, every render step and the Main-history commit are skipped.
     */
    internal var draftHandle: DraftHandle? = null

    //历史状态
    override var currentHistory: NoOpCallback<AddSubtitleCallback>? = null
        private set

    private var resourceJob: Job? = null
    internal var cacheJob: Job? = null
    /**
     * One download-waiting job per node; a new wait for the same node replaces the old entry and
     * cancels the old job.
     */
    private val collectJobs = ConcurrentHashMap<NodeUiWrapper, Job>()

    /**
     * The handler has an empty body, so uncaught exceptions in coroutines launched here are
     * dropped instead of crashing.
     */
    override val scope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Main + CoroutineExceptionHandler { _, _ -> })
    }

    /**
     * Assigned in init from the route; non-null only when the route source is a PanelRoute.Child.
     */
    open val parentHistory: NoOpCallback<AddSubtitleCallback>?

    //结果图callback
    private val resultCallback: BannerChangeListener? = routeParams.resultCallback()

    override val resourceHost: ResourceHost = DefaultResourceHost()

    private val parentHost: ResourceHost?

    init {
        val child = routeParams.source() as? PanelRoute.Child
        // If the source is not a Child, parentHistory and parentHost are both null:
        // restoreParentEffect then resets filter and effects, and a Staged commit pushes nowhere.
        parentHistory = child?.parentHistory() as NoOpCallback<AddSubtitleCallback>?
        parentHost = child?.parentHost()
    }

    //当前渲染实例（会实际作用到渲染管线）
    val currentNodeRef = AtomicReference<NodeUiWrapper?>(null)

    //状态流
    private val _uiTabListStateFlow by lazy { MutableStateFlow<List<UiTabWrapper>?>(null) }
    /**
     * Each public flow returns the same instance as its private field, so emissions from either
     * side reach the same collectors.
     */
    val uiTabListStateFlow: MutableStateFlow<List<UiTabWrapper>?> by lazy { _uiTabListStateFlow }
    private val _subListFlow by lazy { MutableStateFlow<List<NodeUiWrapper>?>(null) }
    val subListFlow: MutableStateFlow<List<NodeUiWrapper>?> by lazy { _subListFlow }
    /**
     * With no replay, emit suspends until current subscribers take the value; with none, the value
     * is lost.
     */
    val tabDataFlow: MutableSharedFlow<ResourceTab> by lazy { MutableSharedFlow() }
    //数据流
    val nodeEventFlow: MutableSharedFlow<NodeUiWrapper> by lazy { MutableSharedFlow() }
    //一级Tab对应的二级Tab缓存
    private val subTabCache: ConcurrentHashMap<String, List<UiTabWrapper>> by lazy { ConcurrentHashMap() }
    //缓存的列表数据
    private val tabNodeCache: ConcurrentHashMap<String, List<NodeUiWrapper>> by lazy { ConcurrentHashMap() }
    //Toast提示
    private val _tipFlow by lazy { MutableSharedFlow<String>() }
    val tipFlow: MutableSharedFlow<String> by lazy { _tipFlow }
    // 资源加载状态
    private val _loadStateFlow by lazy { MutableStateFlow(ResourceLoadState.INIT) }
    val loadStateFlow: MutableStateFlow<ResourceLoadState> by lazy { _loadStateFlow }

    var nodeList = CopyOnWriteArrayList<NodeUiWrapper>()

    /**
     * Registered in initCommonData and removed in onExit; re-applies the current node without
     * adding a history entry.
     */
    internal val resourceLoadedListener: () -> Unit = {
        scope.launch {
            currentNodeRef.get()?.let { applyNodeWrapper(it, false) }
        }
    }

    /**
     * Passed to the NoOpCallback in initHistory. Redo re-renders the now-current record, undo
     * emits the restored node first and then re-renders, and a change only refreshes the
     * listeners.
     */
    private val observer = object : CloseAnimationEnd<AddSubtitleCallback> {
        override fun onHistoryRedo(history: BindProgressDialog) {
            scope.launch {
                runRenderByHistory(currentHistory)
            }
        }

        override fun onHistoryChanged(history: BindProgressDialog) {
            undoStateListener?.invoke(canUndo())
            stateListener?.invoke(canUndo(), canRedo())
        }

        override fun onHistoryUndo(history: BindProgressDialog, undoRecord: AddSubtitleCallback) {
            scope.launch {
                emitUndoNode(history, undoRecord)
                runRenderByHistory(currentHistory)
            }
        }
    }

    private val panelConfig get() = routeParams.panelConfig()

    val editorContext: EditorContext get() = routeParams.editorContext()

    /**
     * Does nothing while the tab list is still null or empty.
     */
    private fun anchorTabAndNode() {
        scope.launch {
            _uiTabListStateFlow.value?.firstOrNull()?.let { selectFirstLevelUiTab(it, true) }
        }
    }

    private suspend fun initCommonData() {
        withContext(Dispatchers.IO) {
            AsEditorDataProvider.instance.addResourceLoadedListener(resourceLoadedListener)
        }
    }

    internal suspend fun initRecommendData() {
        withContext(Dispatchers.IO) {
            resultListListener?.invoke(nodeList)
        }
    }

    /**
     * The factory's restore returns a pair whose second element is the node to show; a null
     * factory or result emits nothing.
     */
    private suspend fun emitUndoNode(history: BindProgressDialog, record: AddSubtitleCallback) {
        val pair = historyRecordFactory()?.restore(history, record)
        if (pair != null) {
            nodeEventFlow.emit(pair.second)
        }
    }

    /**
     * A missing draft handle or loaded image skips only the render; the listeners are refreshed
     * either way.
     */
    private suspend fun runRenderByHistory(history: NoOpCallback<AddSubtitleCallback>?) {
        val data = history?.current()?.draftData()
        val reference = data?.let { draftHandle?.loadImage(it)?.value() }
        val handle = draftHandle
        if (handle != null && reference != null) {
            reference.render(handle)
        }
        undoStateListener?.invoke(canUndo())
        stateListener?.invoke(canUndo(), canRedo())
    }

    private fun filterNodes(nodes: List<NodeUiWrapper>, tab: ResourceTab): List<NodeUiWrapper> = nodes

    /**
     * transform receives the node and the current layer (null without history) and returns the new
     * layer, which replaces the layer in a copy of the current record. The copy is pushed only
     * when shouldOptionHistory is true, so re-applies from the resource-loaded listener and from
     * the post-commit refresh change the picture without adding undo steps.
     */
    private suspend fun doRender(
        wrapper: NodeWrapper,
        shouldOptionHistory: Boolean,
        transform: suspend (NodeWrapper, T?) -> T
    ) {
        val layer = currentHistory?.current()?.layerData()
        val newLayer = transform(wrapper, layer)
        val newRecord = currentHistory?.current()?.copy(layerData = newLayer)
        val handle = draftHandle
        val reference = if (handle != null) newRecord?.resolveImage(handle)?.value() else null
        if (reference != null) {
            draftHandle?.let { reference.render(it) }
        }
        if (shouldOptionHistory && newRecord != null) {
            currentHistory?.push(newRecord)
        }
        undoStateListener?.invoke(canUndo())
        stateListener?.invoke(canUndo(), canRedo())
    }

    // 使用了预置模型但模型还没有下载完成
    private fun isPreloadModelMissing(): Boolean {
        // && binds tighter than ||, so this is true when either model comes from preload and has
        // not been downloaded.
        return LNCanvasViewLibLoader.isModelFromPreload() && !AsResourceDownloadHelper.isModelDownloaded()
                || LNCanvasViewLibLoader.isLhtnModelFromPreload() && !AsResourceDownloadHelper.isLhtnModelDownloaded()
    }

    override fun onExit() {
        AsEditorDataProvider.instance.removeResourceLoadedListener(resourceLoadedListener)
        // The qualified call picks ResourcePanel's implementation from the two supertypes.
        super<ResourcePanel>.onExit()
    }

    /**
     * Runs block inside a commit when history is enabled, a handle and image id exist and the last
     * layer carries a "renderData" extra, or whenever the panel type is "mosaic"; otherwise block
     * runs alone. For example, a "beauty" panel whose last layer has no renderData just runs
     * block.
     */
    fun addParentHistory(block: () -> Unit) {
        val data = currentHistory?.draftData()
        val renderData = data?.layers()?.lastOrNull()?.extra()?.get("renderData")
        val isOnlyRender = renderData == null
        if (isHistoryEnabled() && draftHandle != null && data?.imageId() != null && !isOnlyRender
            || panelConfig.type() == "mosaic"
        ) {
            val canvasView = routeParams.canvasHost().getCanvasView()
            // Without a canvas view nothing is committed and the status is never set.
            if (canvasView == null) {
                block()
                return
            }
            // Start is set before block; the Staged branch and the missing-id or missing-handle
            // case set Finish directly, and the generate callback sets Finish or Fail.
            MargeImageManger.updateStatus(MargeImageManger.Status.Start)
            block()
            when (renderOp().historyType()) {
                //临时修改的状态，合并到父面板的历史中
                IResourceRenderOp.HistoryType.Staged -> {
                    // The current record joins the parent history and the staged host state moves
                    // to the parent host; with no current record neither happens, but Finish is
                    // still set.
                    currentHistory?.current()?.let { record ->
                        parentHistory?.push(record)
                        ResourceOpHelper.commitStaged(parentHost, resourceHost)
                    }
                    MargeImageManger.updateStatus(MargeImageManger.Status.Finish)
                }
                //主历史
                IResourceRenderOp.HistoryType.Main -> {
                    val imageId = data?.imageId()
                    val handle = draftHandle
                    if (imageId == null || handle == null) {
                        MargeImageManger.updateStatus(MargeImageManger.Status.Finish)
                        return
                    }
                    canvasView.generateImageRequestInDraft(
                        false,
                        editorContext,
                        imageId,
                        handle
                    ) { path ->
                        MargeImageManger.updateStatus(
                            if (path.isBlank()) MargeImageManger.Status.Fail else MargeImageManger.Status.Finish
                        )
                        if (data != null) {
                            val result = ResourceOpHelper.buildResult(resourceHost, data, false)
                            resultCallback?.onResult(result)
                        }
                        // Re-applies the current node to the fresh draft image without a history
                        // push.
                        currentNodeRef.get()?.nodeWrapper()?.let { wrapper ->
                            scope.launch {
                                doRender(wrapper, false, renderOp().applyRender())
                            }
                        }
                        // Only a non-empty path from a "mosaic", "beauty" or "text" panel
                        // announces the image update.
                        if (path.isNotEmpty() && (panelConfig.type() == "mosaic"
                                    || panelConfig.type() == "beauty" || panelConfig.type() == "text")
                        ) {
                            editorContext.eventDispatcher()
                                .dispatch(EditorEvents.imageUpdatedKey(), EventPayload(path = path))
                        }
                    }
                }
            }
            return
        }
        block()
    }

    suspend fun applyNodeWrapper(node: NodeUiWrapper, shouldOptionHistory: Boolean) {
        // Set before any check, so an earlier pending collect for another node sees a mismatch and
        // skips its render.
        currentNodeRef.set(node)
        val nodeWrapper = node.nodeWrapper()
        val downloadState = node.downloadState()
        val render: suspend () -> Unit = {
            doRender(nodeWrapper, shouldOptionHistory, renderOp().applyRender())
        }
        val recordOpDes = {
            if (shouldOptionHistory) {
                ResourceOpHelper.recordOperation(resourceHost, node, ::getOpDescription)
            }
        }

        // 等待资源下载完成后渲染
        fun collect() = scope.launch {
            // Suspends until the state reaches Success; a node with no download state returns at
            // once.
            downloadState?.first { it is DownloadState.Success } ?: return@launch
            if (currentNodeRef.get() == node) {
                render()
                recordOpDes()
            }
        }

        // 下载镜头、滤镜、特效资源
        fun download() {
            // A node without a resource URL starts no download, and a waiter registered for it
            // keeps waiting.
            val url = nodeWrapper.resourceUrl() ?: return
            if (NetworkUtil.isConnected()) {
                AsRDownloader.instance.download(url, downloadState)
            } else {
                showNetworkErrorToast()
            }
        }

        // The node stays in currentNodeRef but is not rendered; the user is told and the preload
        // models are requested instead.
        if (isPreloadModelMissing()) {
            ToastManager.getInstance().dismiss()
            _tipFlow.emit(CmsConfig.getString("aseditor_pre_res_err_tips", "网络异常，请稍后再试"))
            AsRDownloader.instance.downloadPreloadModels()
            return
        }
        if (node.isOrigin()) {
            // Origin nodes always push a history record, while the operation is recorded only when
            // shouldOptionHistory is true.
            doRender(nodeWrapper, true, renderOp().originRender())
            recordOpDes()
            return
        }
        // 当前下载中，不处理
        if (downloadState?.value is DownloadState.Loading) return
        // Idle or Failed registers the waiter before starting the download, so the Success state
        // is not missed; Success renders immediately on Main; a null state does nothing.
        when (downloadState?.value) {
            is DownloadState.Loading -> collect()
            is DownloadState.Idle, is DownloadState.Failed -> {
                collectJobs.put(node, collect())?.cancel()
                download()
            }
            is DownloadState.Success -> withContext(Dispatchers.Main) {
                render()
                recordOpDes()
            }
            else -> Unit
        }
    }

    private fun showNetworkErrorToast() {
        ToastManager.getInstance().showToast("网络异常，下载资源失败", 0, 4)
    }

    fun getNodesForTab(firstTabId: String, secondTabId: String): List<NodeUiWrapper>? {
        // An empty id on either level returns null rather than an empty list.
        if (firstTabId.isEmpty() || secondTabId.isEmpty()) return null
        // 检查缓存中是否存在 secondTabId
        if (!tabNodeCache.containsKey(secondTabId)) {
            // An unknown second-level id still caches an empty list, so later calls return empty
            // instead of null.
            val targetSecondItem = subTabCache[firstTabId]
                ?.find { it.tabData().id() == secondTabId }
                ?.tabData()
            // Nodes are deep copies tagged with the second-level tab's id and name.
            val nodes = targetSecondItem?.nodes()?.map { wrapper ->
                NodeUiWrapper(
                    nodeWrapper = wrapper.deepCopy(),
                    panelType = panelConfig.type(),
                    isSelected = false,
                    parentTabId = targetSecondItem.id(),
                    parentTabName = targetSecondItem.name()
                )
            } ?: emptyList()
            // 存入缓存
            tabNodeCache[secondTabId] = nodes
        }
        return tabNodeCache[secondTabId]
    }

    fun init() {
        notifyPanelEntered()
        // History is built synchronously before the data coroutine starts, so draftHandle and
        // currentHistory are in place before any node from the first tab can be applied.
        initHistory()
        scope.launch {
            initData()
        }
    }

    private fun notifyPanelEntered() {
        editorContext.eventDispatcher().dispatch(
            EditorEvents.panelEnteredKey(),
            EventPayload().apply { setPanelType(panelConfig.type()) }
        )
    }

    private fun initHistory() {
        // The handle comes from EditorContext.current(), not from the route's editorContext.
        val handle = EditorContext.current()?.draftHandle()
        if (handle != null) {
            draftHandle = handle
        }
        if (handle == null) return
        var imageId = editorContext.historyManager().currentEntry()?.imageId()
        // Falls back to the origin image id; if both are blank, draftHandle stays set but no
        // history is created.
        if (imageId.isNullOrBlank()) {
            imageId = editorContext.historyManager().originImageId()
        }
        if (imageId.isNullOrBlank()) return
        // A child panel starts from the parent's current record; otherwise a fresh record holds
        // the current draft and the op's default layer.
        val record = parentHistory?.current()
            ?: AddSubtitleCallback(handle.currentDraft(), renderOp().defaultLayerData(), null)
        currentHistory = NoOpCallback(record, observer)
        undoStateListener?.invoke(canUndo())
        stateListener?.invoke(canUndo(), canRedo())
        historyCallback()?.onHistoryCreated(currentHistory)
    }

    suspend fun initData() {
        withContext(Dispatchers.Main) {
            _loadStateFlow.emit(ResourceLoadState.LOADING)
            // Both loads run as children on Main; awaitAll waits for both before the first tab is
            // selected.
            val rJob = async { initRecommendData() }
            resourceJob = rJob
            val cJob = async { initCommonData() }
            cacheJob = cJob
            awaitAll(rJob, cJob)
            anchorTabAndNode()
            if (isPreloadModelMissing()) {
                scope.launch {
                    AsRDownloader.instance.downloadPreloadModels()
                }
            }
        }
    }

    open fun shouldRestoreOrigin(): Boolean {
        return false
    }

    fun restoreOrigin() {
        if (!shouldRestoreOrigin()) return
        // With no current node an empty NodeWrapper is passed to the restore transform, and the
        // operation is recorded with a null node.
        scope.launch {
            // 找到当前编辑的 nodeWrapper
            val nodeWrapper = currentNodeRef.get()?.nodeWrapper() ?: NodeWrapper()
            // 恢复原始
            doRender(nodeWrapper, true, renderOp().restoreRender())
            ResourceOpHelper.recordOperation(resourceHost, null, ::getOpDescription)
        }
    }

    suspend fun restoreParentEffect() {
        // With a parent, the parent's current record is rendered back; a missing handle or record
        // returns with nothing done. Without a parent, filter and effects are cleared.
        if (parentHistory != null) {
            val handle = draftHandle ?: return
            val record = parentHistory?.current() ?: return
            renderRecordImage(handle, record)
            return
        }
        FilterNode.applyFilter(null, AsEditorManager.renderDelegate())
        EffectNode.applyEffect(emptyList(), AsEditorManager.renderDelegate())
    }

    private suspend fun renderRecordImage(handle: DraftHandle, record: AddSubtitleCallback) {
        record.resolveImage(handle).value()?.render(handle)
    }

    fun selectFirstLevelUiTab(uiTabWrapper: UiTabWrapper, isUpdateSubList: Boolean) {
        // Top-level selection is matched by id. The sub-list is emitted only from the cache or for
        // a tab without children; a tab with children and no cache entry emits nothing.
        scope.launch {
            //更新一级Tab的选中状态
            _uiTabListStateFlow.emit(
                _uiTabListStateFlow.value?.map { tab ->
                    tab.copy(isSelected = tab.tabData().id() == uiTabWrapper.tabData().id())
                }
            )
            val tabId = uiTabWrapper.tabData().id()
            if (!isUpdateSubList) {
                return@launch
            }
            //更新目录的资源列表
            if (tabNodeCache.containsKey(tabId)) {
                _subListFlow.emit(tabNodeCache[tabId])
            } else {
                val children = uiTabWrapper.tabData().children()
                if (children.isNullOrEmpty()) {
                    val nodes = uiTabWrapper.tabData().nodes()?.map { wrapper ->
                        NodeUiWrapper(
                            nodeWrapper = wrapper.deepCopy(),
                            panelType = panelConfig.type(),
                            isSelected = false,
                            parentTabId = uiTabWrapper.tabData().id(),
                            parentTabName = uiTabWrapper.tabData().name()
                        )
                    } ?: emptyList()
                    tabNodeCache[tabId] = nodes
                    _subListFlow.emit(nodes)
                }
            }
        }
    }

    fun selectItemNodeWrapper(node: NodeUiWrapper?) {
        // A node already marked selected is ignored; otherwise it is applied with a history entry.
        if (node?.isSelected() == true) return
        scope.launch {
            node?.let { applyNodeWrapper(it, true) }
        }
    }

    /**
     * Passed to ResourceOpHelper.recordOperation to describe each recorded operation.
     */
    abstract fun getOpDescription(node: NodeUiWrapper): String
}
