/*
 * Drives a template panel in an image editor: loads recommended and common template tabs, tracks
 * template selection, downloads and applies templates, and keeps undo/redo state in step with the
 * canvas. TemplateFlatViewModel reports every UI change as a TemplateAction on intentChannel. init
 * must run first, because it creates the history session that the undo, redo, apply and render
 * paths all read. Applying a template follows one of two paths: AI templates go through
 * TemplateOperation with a timeout, and other templates are downloaded, merged into the history's
 * origin draft and applied with applyDraft. Apply jobs are tracked in activeJobs so that release,
 * or cancelling the loading dialog, can stop them.
 */
package com.brarelor.panel.template

import android.text.TextUtils
import android.widget.Toast
import authorize.AiAuthorizeState
import com.brarelor.canvas.LNCanvasViewLibLoader
import com.brarelor.panel.OpDesRecorder
import com.brarelor.panel.PanelHistoryStack
import com.brarelor.panel.PanelOpDescriber
import com.brarelor.panel.resource.MargeImageManger
import com.brarelor.panel.resource.ResourceLoadState
import com.brarelor.panel.RouteParams
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.UiTab
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EffectSession
import com.bririlin.kmp_ai_studio.image_editor.context.PanelState
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftTemplate
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.mergeTemplate
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.resolveImageRef
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import com.alrivik.feature.quamera.dialog.SuspendHelper
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import coroutine.AppScope
import app.history.EditorSession
import app.history.HistoryEvent
import app.history.HistoryListener
import app.history.HistoryRecord
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import stats.TemplateStats
import toast.ToastHelper
import ui.NodeUiWrapper
import ui.UiTabWrapper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class TemplateFlatViewModel(private val routeParams: RouteParams) {
    val editorContext = routeParams.editorContext
    val draftSession = editorContext.draftSession
    /**
     * Collects descriptions of panel operations; addParentHistory later turns them into entries
     * for the host's history manager.
     */
    internal val opRecorder: OpDesRecorder = PanelHistoryStack()

    /**
     * The channel is created with no capacity argument, so it is a rendezvous channel: each send
     * waits until the UI side receives it.
     */
    val intentChannel = Channel<TemplateAction>()

    /**
     * Background scope for history rendering, intent sending and download collection; it runs on
     * Dispatchers.IO.
     */
    private val scope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.IO)
    }

    /**
     * Runs on Dispatchers.Default. It is handed to TemplateOperation and launches the top-level
     * apply jobs.
     */
    private val mainScope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Default)
    }

    /**
     * Holds the jobs that are running an apply. Each job removes itself when it completes, so
     * callers cancel a copy of the set rather than iterating it while it changes.
     */
    val activeJobs: MutableSet<Job> = ConcurrentHashMap.newKeySet()
    /**
     * Stays null until initObserver runs. Every history check treats null as nothing to undo,
     * nothing to redo and no selection.
     */
    internal var history: EditorSession<HistoryRecord>? = null
    var uiTabs: List<UiTabWrapper>? = null

    var dataLoadedFlag = AtomicBoolean(false)
        private set

    // node list of every first level tab, keyed by tab id
    val tabSubListCache: ConcurrentHashMap<String, List<NodeUiWrapper>> by lazy {
        ConcurrentHashMap()
    }

    /**
     * Holds the nodes of the recommended tab. After a failed AI apply it is searched to find the
     * node that matches the current history record.
     */
    var nodeWrappers = CopyOnWriteArrayList<NodeUiWrapper>()
        private set

    private var currentTab: UiTab? = null
    private var recommendJob: Job? = null
    private var commonJob: Job? = null

    /**
     * Receives the same activeJobs set, so jobs it registers are cancelled together with this view
     * model's jobs.
     */
    internal var templateHandler = TemplateOperation(mainScope, scope, editorContext, activeJobs)

    /**
     * Registered with the data provider in initCommonData. When the provider reports loaded
     * resources, the whole panel data reload runs again on the app-wide scope.
     */
    internal val resourceLoadedListener: () -> Unit = {
        AppScope.get().launch {
            initData()
        }
    }

    /**
     * The dialog reports how long it was shown, together with the last click parameters, and then
     * cancels the apply. The lambda reads selectionReportParams only when the dialog calls it,
     * after construction has finished. runCatching keeps a failed report from skipping
     * cancelApply.
     */
    private val applyDialog = TemplateLoadingHelper.createLoadingDialog { duration: Long ->
        runCatching {
            val params = selectionReportParams.get()!!
            params["duration"] = duration.toString()
            TemplateStats.reportApplyDuration(params)
        }
        cancelApply()
    }

    /**
     * Parameters of the most recent node click, replaced as a whole on each click so that the
     * dialog callback reads one consistent map.
     */
    private val selectionReportParams = AtomicReference(HashMap<String, String>())

    /**
     * handleAiTemplate writes the elapsed apply time into this map under "duration".
     */
    val durationParams = AtomicReference(HashMap<String, String>())

    /**
     * A plain undo event only refreshes the undo/redo buttons. Redo and undo-with-record events
     * re-render the current history record on the background scope, and the undone record is
     * passed along for the undo case.
     */
    private val templateObserver = object : HistoryListener<HistoryRecord> {
        override fun onUndo(history: HistoryEvent) {
            sendHistoryState()
        }

        override fun onHistoryRedo(history: HistoryEvent) {
            scope.launch {
                renderCurrentHistory(this@TemplateFlatViewModel.history)
            }
        }

        override fun onHistoryUndo(history: HistoryEvent, undoRecord: HistoryRecord) {
            scope.launch {
                renderCurrentHistory(this@TemplateFlatViewModel.history, undoRecord)
            }
        }
    }

    private val panelConfig
        get() = routeParams.panelConfig

    ///////////////////////////////////////////////////////////////////////
    //---------------------------------init------------------------------//
    ///////////////////////////////////////////////////////////////////////

    fun init() {
        // The panel state is stored before loading starts, so readers of the editor store see this
        // panel's third tab id as soon as init returns.
        editorContext.store.put(
            ContextKeys.panelStateKey,
            PanelState().apply {
                thirdTabId = panelConfig.thirdTabId
            }
        )
        // Must run before initData: the history session it creates is read by the selection
        // checks, rendering and apply code.
        initObserver()
        scope.launch {
            initData()
        }
    }

    private fun initObserver() {
        // The first record holds only the current draft data, so the session starts with no
        // template and no template id.
        val record = HistoryRecord(draftSession.draftData, null, null, null, null)
        history = EditorSession(record, templateObserver)
        sendHistoryState()
    }

    /**
     * Clears all cached tab and node data, then loads the recommended and common data in parallel
     * and waits for both. This function also runs again from resourceLoadedListener, so every call
     * starts from the LOADING state. It locates the first tab with the tabs known so far, and
     * then, only while dataLoadedFlag is false, again once nodes exist.
     */
    suspend fun initData() {
        withContext(Dispatchers.Main) {
            sendIntent(TemplateAction.UpdateResourceLoadState(ResourceLoadState.LOADING))
            sendIntent(TemplateAction.LocateFirst(false, uiTabs ?: emptyList()))
            tabSubListCache.clear()
            nodeWrappers.clear()
            currentTab = null
            recommendJob = null
            commonJob = null
            val rJob = async {
                initRecommendData()
            }
            recommendJob = rJob
            val cJob = async {
                initCommonData()
            }
            commonJob = cJob
            awaitAll(rJob, cJob)
            // dataLoadedFlag is read here but has no setter outside this class, so its value
            // decides whether the second LocateFirst intent is sent.
            if (!dataLoadedFlag.get()) {
                sendUiTabsIntent()
            }
            // The model download is launched rather than awaited, so the panel does not wait for
            // it.
            if (needsModelDownload()) {
                scope.launch {
                    AsResourceDownloadHelper.downloadModels()
                }
            }
        }
    }

    /**
     * Registers the reload listener and remembers the first common tab. If the provider has no
     * resources or tabs, currentTab stays null.
     */
    internal suspend fun initCommonData() {
        withContext(Dispatchers.IO) {
            val provider = AsEditorDataProvider.instance
            provider.addListener(resourceLoadedListener)
            currentTab = provider.getResources()?.tabs?.firstOrNull()
        }
    }

    /**
     * Uses only the first recommended tab. If that tab is already cached, its cached nodes are
     * reused. Otherwise each node is deep-copied into a NodeUiWrapper tagged with the tab id and
     * name, and the new list is cached. With no tab, or no nodes, nothing is added.
     */
    internal suspend fun initRecommendData() {
        withContext(Dispatchers.IO) {
            val tab = AsEditorDataProvider.instance.getRecommendResources()?.tabs?.firstOrNull()
                ?: return@withContext
            val cached = tabSubListCache[tab.tabId] ?: tab.nodeWrappers?.map { nodeWrapper ->
                NodeUiWrapper(
                    nodeWrapper.deepCopy(),
                    panelConfig.thirdTabId,
                    false,
                    firstTab = tab.tabId,
                    firstTabName = tab.name
                )
            }?.also { tabSubListCache[tab.tabId] = it } ?: return@withContext
            nodeWrappers.addAll(filterNodesByTab(cached, tab))
        }
    }

    private fun filterNodesByTab(list: List<NodeUiWrapper>, tab: UiTab?): List<NodeUiWrapper> {
        return list
    }

    /**
     * True when either canvas model was preloaded but is not ready yet. For example, with the main
     * model preloaded and not ready, this returns true whatever the lighting model's state.
     */
    private fun needsModelDownload(): Boolean {
        return LNCanvasViewLibLoader.isModelFromPreload && !AsResourceDownloadHelper.isModelReady()
                || LNCanvasViewLibLoader.isLhtnModelFromPreload && !AsResourceDownloadHelper.isLightingModelReady()
    }

    /**
     * Removes the listener first so a late resource callback cannot start another reload, then
     * cancels a snapshot of the running apply jobs.
     */
    fun release() {
        AsEditorDataProvider.instance.removeListener(resourceLoadedListener)
        buildSet { addAll(activeJobs) }.forEach { it.cancel() }
    }

    ///////////////////////////////////////////////////////////////////////
    //------------------------base state----------------------------------//
    ///////////////////////////////////////////////////////////////////////

    fun canRedo(): Boolean {
        return history?.canRedo() == true
    }

    fun canUndo(): Boolean {
        return history?.canUndo() == true
    }

    fun canUndoOrRedo(): Boolean {
        return canUndo() || canRedo()
    }

    fun redo() {
        history?.redo()
    }

    fun undo() {
        history?.undo()
    }

    private fun isCurrentTemplateEmpty(): Boolean {
        return history?.currentRecord?.template == null
    }

    /**
     * With a null session, or a null or blank template id, the selection counts as empty, because
     * isNullOrBlank is true for null.
     */
    fun isSelectionEmpty(history: EditorSession<HistoryRecord>? = this.history): Boolean {
        return history?.currentRecord?.templateId.isNullOrBlank()
    }

    /**
     * Stores an effect session with mode "0" whose callback turns canvas effects on.
     */
    fun startEffectSession() {
        editorContext.store.put(ContextKeys.effectSessionKey, EffectSession(mode = "0") {
            routeParams.canvasHost.canvasView?.nativeApi?.setEnableEffect(true)
        })
    }

    /**
     * Does nothing unless the current record resolves to a non-blank image path. The stored
     * session uses mode "1", and its callback turns canvas effects off through
     * SuspendHelper.runDirect.
     */
    fun startDraftEffectSession() {
        val path = history?.currentImageRef(draftSession)?.value?.path
        if (!path.isNullOrBlank()) {
            editorContext.store.put(ContextKeys.effectSessionKey, EffectSession(path, "1") {
                SuspendHelper.runDirect {
                    routeParams.canvasHost.canvasView?.nativeApi?.setEnableEffect(false)
                }
            })
        }
    }

    ///////////////////////////////////////////////////////////////////////
    //----------------------------intent-----------------------------//
    ///////////////////////////////////////////////////////////////////////

    private fun sendUiTabsIntent() {
        // The second LocateFirst intent is sent only after the recommended load has produced at
        // least one node.
        if (nodeWrappers.firstOrNull() != null) {
            sendIntent(TemplateAction.LocateFirst(true, uiTabs ?: emptyList()))
        }
    }

    /**
     * Each intent is sent from its own coroutine, so callers never suspend, even though the
     * channel waits for a receiver.
     */
    fun sendIntent(intent: TemplateAction) {
        scope.launch {
            intentChannel.send(intent)
        }
    }

    private fun sendHistoryState() {
        // The reset control follows canUndo alone, while the undo and redo buttons get both flags.
        sendIntent(TemplateAction.UpdateResetState(canUndo()))
        sendIntent(TemplateAction.UpdateUndoRedoUI(canUndo(), canRedo()))
    }

    private fun sendTemplateList(
        templates: List<NodeUiWrapper>?,
        nodeWrapper: NodeWrapper,
        downloadState: DownloadState2,
    ) {
        // Marks the node with this template id in the given list with the new download state. A
        // null list sends an empty list.
        val updated = templates?.let {
            TemplateListHelper.updateDownloadState(it, nodeWrapper.templateId, downloadState)
        }
        sendIntent(TemplateAction.TemplateListEvent(updated ?: emptyList()))
    }

    /**
     * Does nothing when the history has nothing to undo or redo. A record without a template is
     * cleared through clearTradition; otherwise only the effect is reset. A null node is recorded
     * as the operation when the caller asks for it.
     */
    fun clearTemplate(needRecordOpDes: Boolean) {
        scope.launch {
            if (!canUndoOrRedo()) return@launch
            if (isCurrentTemplateEmpty()) {
                templateHandler.clearTradition(history)
            } else {
                templateHandler.resetEffect()
            }
            if (needRecordOpDes) {
                PanelOpDescriber.recordNodeOpDes(opRecorder, null) {
                    describeNode(null)
                }
            }
        }
    }

    private fun describeNode(node: NodeUiWrapper?): String {
        return PanelOpDescriber.describeNode("一键出片", node)
    }

    ///////////////////////////////////////////////////////////////////////
    //---------------------------select----------------------------------//
    ///////////////////////////////////////////////////////////////////////

    fun selectFirstLevelUiTab(uiTabWrapper: UiTabWrapper, isUpdateSubList: Boolean) {
        // The tab selection flags are rebuilt and published even when isUpdateSubList is false.
        // The sub-list is sent from the cache if one exists. Otherwise it is built and cached only
        // for a tab without sub-tabs; a tab with sub-tabs and no cache sends nothing.
        scope.launch {
            val tabs = uiTabs?.map {
                it.copy(isSelected = it.uiTab.tabId == uiTabWrapper.uiTab.tabId)
            }
            sendIntent(TemplateAction.UpdateTabUITabs(tabs))
            uiTabs = tabs
            val cacheKey = uiTabWrapper.uiTab.tabId
            if (!isUpdateSubList) return@launch
            if (tabSubListCache.containsKey(cacheKey)) {
                sendIntent(TemplateAction.SwitchTabNodeUiWrappers(tabSubListCache[cacheKey] ?: emptyList()))
            } else if (uiTabWrapper.uiTab.subTabs.isNullOrEmpty()) {
                val templates = uiTabWrapper.uiTab.nodeWrappers?.map { nodeWrapper ->
                    NodeUiWrapper(
                        nodeWrapper.deepCopy(),
                        panelConfig.thirdTabId,
                        false,
                        firstTab = uiTabWrapper.uiTab.tabId,
                        firstTabName = uiTabWrapper.uiTab.name
                    )
                } ?: emptyList()
                tabSubListCache[cacheKey] = templates
                sendIntent(TemplateAction.SwitchTabNodeUiWrappers(templates))
            }
        }
    }

    /**
     * Searches the common tabs before the recommended ones and returns the first name whose id
     * matches, or null.
     */
    fun findTabName(tabId: String): String? {
        val allTabs = buildList {
            addAll(AsEditorDataProvider.instance.getResources()?.tabs?.map { it.tabId to it.name } ?: emptyList())
            addAll(AsEditorDataProvider.instance.getRecommendResources()?.tabs?.map { it.tabId to it.name } ?: emptyList())
        }
        return allTabs.firstOrNull { it.first == tabId }?.second
    }

    /**
     * Clicks on a node that is still loading are ignored. Without AI authorization the selection
     * waits for the authorize result and is dropped if the user refuses.
     */
    fun selectNode(thumbWrapper: NodeUiWrapper?, execute: Boolean) {
        if (thumbWrapper?.isLoading == true) {
            return
        }
        if (!AiAuthorizeState.getInstance().isAuthorized()) {
            QuarkAiAuthorizeHelper.requestAuthorize { granted ->
                if (granted) {
                    handleNodeSelection(thumbWrapper, execute)
                }
            }
            return
        }
        handleNodeSelection(thumbWrapper, execute)
    }

    /**
     * The apply is launched only when execute is true, but the click report below is always built.
     * Sort is the node's index in its cached tab list, or -1 when the tab is not cached or the
     * node is not in it. runCatching keeps a failed report from affecting the selection.
     */
    private fun handleNodeSelection(thumbWrapper: NodeUiWrapper?, execute: Boolean) {
        scope.launch {
            if (execute) {
                thumbWrapper?.let { applyNodeWrapper(it) }
            }
        }
        runCatching {
            val tabId = thumbWrapper?.nodeWrapper?.tabId
            val tabName = tabId?.let { findTabName(it) } ?: ""
            val sort = tabSubListCache[tabId]?.indexOf(thumbWrapper) ?: -1

            val params = hashMapOf<String, String>()
            params["snap_name"] = thumbWrapper?.nodeWrapper?.panelId ?: ""
            params["tab_name"] = tabName
            params["sort"] = sort.toString()
            val subCategory = if (thumbWrapper?.nodeWrapper?.isBeautySmooth() == true) {
                "AI风格特效"
            } else {
                "预设风格包"
            }
            params["sub_category"] = subCategory
            params["content_type"] = thumbWrapper?.nodeWrapper?.resourceState ?: ""
            TemplateStats.reportNodeClick(params)
            // Saved so that the loading dialog can add an apply duration to the same parameters
            // later.
            selectionReportParams.set(params)
        }
    }

    ///////////////////////////////////////////////////////////////////////
    //---------------------------apply------------------------------//
    ///////////////////////////////////////////////////////////////////////

    fun applyNodeWrapper(nodeUIWrapper: NodeUiWrapper) {
        System.currentTimeMillis()
        val nodeWrapper = nodeUIWrapper.nodeWrapper
        // Beauty-smooth nodes take the AI path with a timeout. Other nodes download their resource
        // with a new empty state flow; a missing resource id becomes an empty group name.
        val job = mainScope.launch {
            if (nodeWrapper.isBeautySmooth()) {
                handleAiTemplateWithTimeout(nodeWrapper)
            } else {
                downloadTraditionTemplate(
                    nodeWrapper.resourceId ?: "",
                    MutableStateFlow<DownloadState2?>(null),
                    nodeWrapper
                )
            }
        }
        activeJobs.add(job)
        job.invokeOnCompletion { activeJobs.remove(job) }
    }

    // marks the cached nodes of the wrapper's tab as loading
    private fun markNodesLoading(nodeWrapper: NodeWrapper): List<NodeUiWrapper>? {
        val list = tabSubListCache[nodeWrapper.tabId]?.map {
            it.copy(isLoading = true)
        }
        if (!list.isNullOrEmpty() && !TextUtils.isEmpty(list[0].nodeWrapper.tabId)) {
            tabSubListCache[list[0].nodeWrapper.tabId] = list
        }
        return list
    }

    /**
     * Resets the effect and re-applies the history's template before the AI template is applied on
     * IO. The elapsed time is measured from before the reset.
     */
    internal suspend fun handleAiTemplate(nodeWrapper: NodeWrapper) {
        val startTime = System.currentTimeMillis()
        val draftData = editorContext.draftSession.draftData
        templateHandler.resetEffect()
        templateHandler.applyHistoryTemplate(history, false)
        withContext(Dispatchers.IO) {
            templateHandler.applyAiTemplate(nodeWrapper, draftData)
            durationParams.get()["duration"] = (System.currentTimeMillis() - startTime).toString()
        }
    }

    /**
     * The apply runs under its own Job so that the finally block can cancel it on timeout or
     * failure. TimeoutCancellationException is caught before CancellationException because it is a
     * subtype of it, so only a timeout gets the timeout toast and other cancellations stay silent.
     * When applied is false, the canvas is rendered back to the current record, and the node that
     * matches the record's template id is selected again with execute false, so nothing is applied
     * a second time.
     */
    internal suspend fun handleAiTemplateWithTimeout(nodeWrapper: NodeWrapper) {
        val job = Job()
        val deferred = (scope + job).async {
            handleAiTemplate(nodeWrapper)
        }
        var applied = false
        try {
            showLoadingDialog()
            // 60_000 ms, that is one minute.
            withTimeout(60_000L) {
                deferred.await()
            }
            applied = true
        } catch (e: TimeoutCancellationException) {
            ToastHelper.showToast("应用模板超时，请检查网络后重试")
        } catch (e: CancellationException) {
        } catch (e: Exception) {
            ToastHelper.showToast("应用效果失败")
        } finally {
            job.cancel()
            dismissLoadingDialog()
            if (!applied) {
                // roll back to the current history state and re-select its node
                renderCurrentHistory(history)
                val selected = nodeWrappers.firstOrNull {
                    it.nodeWrapper.templateId == history?.currentRecord?.templateId
                }
                selectNode(selected, false)
                sendIntent(TemplateAction.UpdateSelectedNode(selected))
            }
        }
    }

    internal fun downloadTraditionTemplate(
        group: String,
        stateFlow: MutableStateFlow<DownloadState2?>,
        nodeWrapper: NodeWrapper,
    ) {
        // Without a network connection nothing is queued, and no node is marked loading.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastManager.getInstance().showToast("网络异常，下载资源失败", Toast.LENGTH_SHORT, 4)
            return
        }
        AsRDownloader.resources.enqueue(group, stateFlow)
        collectTraditionTemplate(stateFlow, nodeWrapper)
    }

    /**
     * Marks the tab's nodes as loading before collecting. A completed download applies the
     * template, and a failure publishes the failed state. A StateFlow never completes, so this
     * collection lasts until its coroutine is cancelled.
     */
    private fun collectTraditionTemplate(stateFlow: MutableStateFlow<DownloadState2?>, nodeWrapper: NodeWrapper) {
        scope.launch {
            val templates = markNodesLoading(nodeWrapper)
            stateFlow.collect { state ->
                when (state) {
                    is DownloadState2.Complete -> applyTraditionTemplate(state, templates, nodeWrapper)
                    is DownloadState2.Failed -> sendTemplateList(templates, nodeWrapper, state)
                    else -> Unit
                }
            }
        }
    }

    /**
     * Reads the template from the downloaded path, or else from a template file found under that
     * path, and applies it to the draft session. The template is then merged into the history's
     * origin draft data. Any null step (no path, no template, no origin data or no image ref)
     * shows the failure toast and stops here, leaving the node marked loading.
     */
    fun applyTraditionTemplate(
        complete: DownloadState2.Complete,
        templates: List<NodeUiWrapper>?,
        nodeWrapper: NodeWrapper,
    ) {
        val filePath = complete.filePath
        if (filePath.isNullOrBlank()) {
            ToastHelper.showToast("模版应用失败")
            return
        }
        val session = editorContext.draftSession
        val template = DraftTemplate.fromJson(filePath).value
            ?: TemplateListHelper.findTemplateFile(filePath)?.let { DraftTemplate.fromJson(it) }?.value
        if (template == null) {
            ToastHelper.showToast("模版应用失败")
            return
        }
        session.applyTemplate(template)
        val originData = history?.originDraftData
        val mergedData = originData?.let { mergeTemplate(it, template) }
        val imageRef = mergedData?.let { resolveImageRef(it, session) }?.value
        if (imageRef == null) {
            ToastHelper.showToast("模版应用失败")
            return
        }
        if (needShowLoading(imageRef)) {
            showLoadingDialog()
        }
        // Layer resources are downloaded first. On success the node is marked complete and the
        // merged draft is applied in a tracked job that closes the dialog afterwards. On failure
        // the node is marked failed and the dialog is closed.
        AsResourceDownloadHelper.downloadLayers(
            imageRef.layers,
            {
                if (templates != null) {
                    sendTemplateList(
                        templates,
                        nodeWrapper,
                        DownloadState2.Complete(nodeWrapper.resourceId ?: "", "", "")
                    )
                }
                val job = scope.launch {
                    templateHandler.applyDraft(mergedData)
                    dismissLoadingDialog()
                }
                activeJobs.add(job)
                job.invokeOnCompletion { activeJobs.remove(job) }
            },
            {
                if (templates != null) {
                    sendTemplateList(
                        templates,
                        nodeWrapper,
                        DownloadState2.Failed(nodeWrapper.resourceId ?: "", "", "download template file failed")
                    )
                }
                dismissLoadingDialog()
            }
        )
    }

    // several layers of one type, or a beauty layer combined with other effects, take long to render
    private fun needShowLoading(imageRef: DraftImageRef): Boolean {
        val layersByType = imageRef.layers.groupBy { it.type }
        if (layersByType.any { it.value.size > 1 }) {
            return true
        }
        return hasBeautyWithEffects(imageRef.layers)
    }

    private fun hasBeautyWithEffects(layers: List<DraftLayer>): Boolean {
        val hasOtherLayer = layers.any { it.type == "color" } || layers.any { it.type == "filter" }
        return layers.any { it.type == "beauty" } && hasOtherLayer
    }

    /**
     * Only with history to undo or redo, a canvas and a draft path does this record a parent
     * history entry. Otherwise it just runs the block. For a record without a template, the entry
     * is pushed at once, with no image generated. For a templated record, the block runs first,
     * then the image is generated from the draft. The merge state becomes Finished when the
     * returned path is blank and Done otherwise.
     */
    fun addParentHistory(block: () -> Unit) {
        val draftData = history?.draftData
        val canvasView = routeParams.canvasHost.canvasView
        if (canUndoOrRedo() && canvasView != null && draftData?.path != null) {
            MargeImageManger.setState(MargeImageManger.MergeState.RunningState)
            if (isCurrentTemplateEmpty()) {
                val entry = PanelOpDescriber.takeOpDes(opRecorder, draftData, true)
                routeParams.historyManager?.push(entry)
                MargeImageManger.setState(MargeImageManger.MergeState.DoneState)
                block()
                return
            }
            block()
            canvasView.generateImageRequestInDraft(
                false,
                editorContext,
                draftData.path,
                draftSession
            ) { path ->
                MargeImageManger.setState(
                    if (path.isBlank()) MargeImageManger.MergeState.FinishedState else MargeImageManger.MergeState.DoneState
                )
                val entry = PanelOpDescriber.takeOpDes(opRecorder, draftData, false)
                routeParams.historyManager?.push(entry)
                scope.launch {
                    sendHistoryState()
                }
            }
            return
        }
        block()
    }

    /**
     * Cancels a snapshot of the apply jobs and then renders the canvas back to the current history
     * record.
     */
    private fun cancelApply() {
        scope.launch {
            buildSet { addAll(activeJobs) }.forEach { it.cancel() }
            renderCurrentHistory(history)
        }
    }

    ///////////////////////////////////////////////////////////////////////
    //----------------------------rendering-----------------------------//
    ///////////////////////////////////////////////////////////////////////

    suspend fun renderCurrentHistory(
        history: EditorSession<HistoryRecord>?,
        undoRecord: HistoryRecord? = null,
    ) {
        // There are three outcomes. With no selected template id, everything is cleared and no
        // node is selected. With an id but no template, the effect is reset and the record's image
        // is loaded. Otherwise the record's draft is applied. The second check reads this view
        // model's own history rather than the argument.
        if (isSelectionEmpty(history)) {
            templateHandler.clearTradition(history)
            templateHandler.resetEffect()
            sendHistoryState()
            sendIntent(TemplateAction.UpdateSelectedNode(null))
            return
        }
        if (isCurrentTemplateEmpty()) {
            templateHandler.resetEffect()
            val imagePath = this.history?.currentRecord?.imageRef(draftSession)?.value?.path
            templateHandler.loadImage(imagePath)
            sendHistoryState()
            return
        }
        templateHandler.applyDraft(history?.currentRecord?.draftData)
        sendHistoryState()
        dismissLoadingDialog()
    }

    ///////////////////////////////////////////////////////////////////////
    //-----------------------------dialog-----------------------------//
    ///////////////////////////////////////////////////////////////////////

    private fun showLoadingDialog() {
        // SuspendHelper.runDirect is used for both showing and dismissing the dialog, since both
        // are called from background coroutines.
        SuspendHelper.runDirect {
            applyDialog.show()
        }
    }

    private fun dismissLoadingDialog() {
        SuspendHelper.runDirect {
            applyDialog.dismiss()
        }
    }
}
