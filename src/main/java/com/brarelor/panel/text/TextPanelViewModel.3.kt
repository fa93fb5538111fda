package com.brarelor.panel.text

import com.brarelor.panel.text.module.TextNodeType
import com.brarelor.panel.TextHistoryOwner
import com.brarelor.panel.ToolPanelNavigator
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.UiTab
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.ContextEvent
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContextStore
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextData
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2
import com.bririlin.kmp_ai_studio.image_editor_v2.history.record.EditorHistoryTextRecord
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.history.EditorSession
import app.history.HistoryListener
import textnode.TextNode2
import textvalidation.TextNodeValidator

/**
 * Panel state for text editing; activeTextId is written under textDataMutex so concurrent suspend
 * callers see a single selection.
 */
class TextPanelViewModel : TextHistoryOwner, ToolPanelNavigator.ExtraParam, HistoryListener {
    private val editorContext2: ToolPanelNavigator.RouteParams
    private var pendingTextData: TextData? = null
    private var activeTextId = ""
    private val editorContext: EditorContext
    private val contextSource: EditorContextStore
    private val coroutineScope: CoroutineScope
    private val scope: CoroutineScope

    private val selectionFlow: Lazy<*>
    private val historyFlow: Lazy<*>
    private val textIdListener: ActionListener

    private var historyRecord: EditorSession<EditorHistoryTextRecord>? = null
    private lateinit var textRenderOp: TextRenderOp
    private val textPanel: TextPanel

    private var stylePanel: StylePanelView? = null
    private var currentNode: TextNode2? = null
    private var currentTextNode: TextNode2? = null
    private var fontNode: TextNode2? = null

    private var boolCallback: ((Boolean) -> Unit)? = null

    private val textDataMutex = Mutex()
    private val actionMutex = Mutex()

    /**
     * Invalid nodes are dropped before any coroutine starts. Only the DownloadReady branch renders
     * and applies state; isReplace is passed through to applyTextNodeState.
     */
    private fun renderTextResource(textNodeWrapper: TextNode2, isReplace: Boolean) {
        if (TextNodeValidator.isInvalid(textNodeWrapper)) return

        renderScope().launch {
            applyNodeText(textNodeWrapper)
            val nodeWrapper = textNodeWrapper.getNodeWrapper()
            val downloadState = textNodeWrapper.getDownloadState()
            if (downloadState?.value is DownloadState2.DownloadFailed) {
                return@launch
            }
            val texRef = downloadState?.value
            if (texRef is DownloadState2.DownloadFailed) {
                clearTextNode(textNodeWrapper)
            } else {
                // The node is cleared before a download is requested, so a failed or pending
                // resource is never rendered here.
                if (texRef is DownloadState2.DownloadFailure || texRef is DownloadState2.DownloadPending) {
                    clearTextNode(textNodeWrapper)
                    downloadResourceIfNeeded(nodeWrapper)
                } else {
                    if (texRef is DownloadState2.DownloadReady) {
                        renderNodeText(nodeWrapper)
                        applyTextNodeState(isReplace, textNodeWrapper)
                    }
                }
            }
        }
    }

    /**
     * Does nothing when there is no resource URL. When offline, a toast is shown instead and no
     * retry is scheduled here.
     */
    private fun downloadResourceIfNeeded(textNodeWrapper: NodeWrapper) {
        if (textNodeWrapper.getResourceUrl() != null) {
            if (NetworkUtil.isNetworkConnected()) {
                AsResourceDownloadHelper.startDownload(textNodeWrapper)
            } else {
                ToastManager.getInstance().showToast("网络异常，下载资源失败", 0, 4)
            }
        }
    }

    /**
     * Returns [elementId] when it is not blank, otherwise the current selection,
     * otherwise a newly added text that becomes the selection.
     */
    private suspend fun getSafeSelectTextId(elementId: String = ""): String {
        // Whitespace-only ids count as blank and fall through to the current selection.
        if (elementId.isNotBlank()) {
            return elementId
        }
        val existingId = getSelectTextId()
        if (existingId.isNotBlank()) {
            return existingId
        }
        // Adding a text registers its data and selects it, so later calls return this same id
        // instead of adding another.
        val addedText = textRenderOp.addText()
        val id = addedText.getTextElement().getId()
        addTextData(id, addedText.getTextElement().getTextData())
        setSelectTextId(id)
        return id
    }

    suspend fun setSelectTextId(id: String) {
        textDataMutex.withLock { this.activeTextId = id }
    }

    fun setStylePanel(panel: StylePanelView?) {
        this.stylePanel = panel
    }

    fun bindNodeWrapper(nodeWrapper: NodeWrapper) {
        // Pending nodes are cleared before the new wrapper is bound.
        clearPendingNodes()
        val previousNode = currentNode
        val templateNode = TextNode2(TextNodeType.TEMPLATE, nodeWrapper, true)
        currentNode = templateNode
        // Only the first bind, with no previous node, renders as a non-replace.
        renderTextResource(templateNode, previousNode != null)
        // Font and flower targets each dispatch their own resource selection, font first.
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
        /**
         * Keeps original tabs whose key is a child of the "text" config, in their own order, then
         * appends config-only tabs in config order. Original [a,b,c] with config [c,d,a] gives
         * [a,c,d].
         */
        private fun filterTabsByTemplate(model: TextPanelViewModel, originalTabs: List<UiTab>): List<UiTab>? {
            val configs = model.editorContext2.getEditorContext().getPanelSetting().getPanelConfigs()
                ?.firstOrNull { it.getKey() == "text" }?.getChildren()?.toList().orEmpty()
            if (configs.isNotEmpty()) {
                val originalFiltered =
                    originalTabs.filter { tab -> configs.any { it.getKey() == tab.getKey() } }
                val originalTabIds = originalFiltered.map { it.getKey() }
                val newTabs = configs.filter { !originalTabIds.contains(it.getKey()) }.map {
                    UiTab(it.getKey(), it.getName())
                }
                val result: MutableList<UiTab> = ArrayList()
                result.addAll(originalFiltered)
                result += newTabs
                // Returns null rather than an empty list, as it also does when no config exists.
                return if (result.isNotEmpty()) result else null
            } else {
                return null
            }
        }
    }
}
