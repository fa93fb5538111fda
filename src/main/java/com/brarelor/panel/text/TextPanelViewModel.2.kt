package com.brarelor.panel.text

import com.brarelor.canvas.LNCanvasViewLibLoader
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.PanelOpDescriber
import com.brarelor.panel.TextHistoryOwner
import com.brarelor.panel.resource.MargeImageManger
import com.brarelor.panel.resource.ResourceLoadState
import com.brarelor.panel.text.module.TextNodeType
import com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.context.TextEditEvent
import com.bririlin.kmp_ai_studio.image_editor.context.TextUpdateEvent
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextData
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.DraftTemplateApplier
import com.alrivik.feature.quamera.dialog.SuspendHelper
import app.history.DraftHost
import app.history.EditorSession
import app.history.HistoryListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.r0_2
import kotlinx.coroutines.sync.Mutex
import node.TextNode2

class TextPanelViewModel(
    private val editorContext: EditorContext,
    private val draftHandle: DraftSession,
    private val job: DraftHost?,
    private val panelScope: CoroutineScope
) : TextHistoryOwner, ToolPanelNavigator.ExtraParam, HistoryListener {

    private var boolChangeListener: ((Boolean, Boolean) -> Unit)? = null

    private var boolCallback: ((Boolean) -> Unit)? = null

    private var currentNode: TextNode2? = null
    private var fontNode: TextNode2? = null
    private var lastNode: TextNode2? = null
    private var pendingTextData: TextData? = null

    private val scope: CoroutineScope by lazy { CoroutineScope(r0_2.b()) }

    private val dataLock = Mutex()
    private var currentLabel = ""
    private val templateNodeMap = mutableMapOf<String, TextNode2>()
    private val flowerNodeMap = mutableMapOf<String, TextNode2>()
    private val fontNodeMap = mutableMapOf<String, TextNode2>()
    private val textDataMutex = Mutex()

    private val selectionFlow by lazy { MutableStateFlow(ResourceLoadState.INIT) }
    private val textStateFlow by lazy { MutableStateFlow<Any?>(null) }

    private lateinit var textRenderOp: TextRenderOp

    /**
     * The stored image is loaded before the listeners are told, so the dirty and busy state they
     * get reflects it. A null history skips the load, but the listeners are still notified.
     */
    private suspend fun runRenderByHistory(history: EditorSession?) {
        history?.imageEntry(draftHandle)?.ref?.load(draftHandle)

        boolCallback?.invoke(isDirty())
        boolChangeListener?.invoke(isDirty(), isBusy())
    }

    // Builds the history label, e.g. "modify" / "add" followed by the node kind
    private fun updateOperationLabel(isModify: Boolean, node: TextNode2) {
        val action = if (isModify) "\u4fee\u6539" else "\u65b0\u589e"
        val target = when (node.type) {
            TextNodeType.TEMPLATE -> "\u6587\u5b57\u6a21\u677f"
            TextNodeType.FLOWER -> "\u82b1\u5b57"
            TextNodeType.FONT -> "\u5b57\u4f53"
        }
        currentLabel = action + target
    }

    private suspend fun updateTextData(id: String, data: TextData) {
        // A blank id neither applies nor stores anything.
        if (id.isBlank()) {
            return
        }
        // The render is updated before the stored data is replaced.
        textRenderOp.applyTextData(id, data)
        replaceTextData(id, data)
    }

    private fun deleteTextWithId(id: String) {
        // Runs asynchronously, so this returns before the text is deleted.
        scope.launch {
            textRenderOp.deleteText(id)
        }
    }

    private fun onTextContentEvent(key: String, content: Any?) {
        onTextContentChange(content)
    }

    private fun onTextContentChange(content: Any?) {
        // Any other event type is ignored.
        if (content is TextUpdateEvent) {
            val text = content.text
            val id = content.id
            updateTextContent(text, id)
        }
    }

    private fun updateTextContent(text: String, id: String) {
        scope.launch {
            textRenderOp.updateText(id, text)
        }
    }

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

    private fun handleUnSelectText(content: Any?) {
        if (content is TextEditEvent) {
            scope.launch {
                textRenderOp.clearSelection()
            }
        }
    }

    private fun onTextSelectEvent(key: String, content: Any?) {
        handleSelectText(content)
    }

    private fun handleSelectText(content: Any?) {
        if (content is TextEditEvent) {
            scope.launch {
                textRenderOp.selectText(content.id)
            }
        }
    }

    /**
     * This `when` has no else branch, so a new TextNodeType needs its own map here before this
     * compiles.
     */
    private fun nodeMapOf(type: TextNodeType): MutableMap<String, TextNode2> {
        return when (type) {
            TextNodeType.TEMPLATE -> templateNodeMap
            TextNodeType.FLOWER -> flowerNodeMap
            TextNodeType.FONT -> fontNodeMap
        }
    }

    private fun onParentHistoryAdded(templateId: String?, path: String) {
        // The listener is invoked on the main thread, not on the calling thread.
        SuspendHelper.runInMain {
            boolChangeListener?.invoke(isDirty(), isBusy())
        }
        MargeImageManger.updateState(
            if (path.isBlank()) MargeImageManger.State.NoImage else MargeImageManger.State.HasImage
        )
        // With no host, no current draft, or a template that does not apply, nothing is pushed to
        // history.
        val draft = job?.currentDraft()
        if (draft != null) {
            val applied = DraftTemplateApplier.applyTemplate(draft, templateId)
            if (applied != null) {
                // The label comes from whatever updateOperationLabel last set.
                val operation = PanelOpDescriber.buildOperator("\u6587\u5b57\u00b7" + currentLabel, true, applied)
                job?.push(operation)
            }
        }
        // A whitespace-only path counts as NoImage above, but it is still posted here because this
        // check uses isNotEmpty.
        if (path.isNotEmpty()) {
            editorContext.getAcm().post(ContextKeys.imagePathKey(), ActionEvent(path = path))
        }
    }

    // Resources only need preloading when the model came from preload and they are not downloaded yet
    private fun shouldPreloadResource(): Boolean {
        return LNCanvasViewLibLoader.isModelFromPreload() && !AsResourceDownloadHelper.isDownloaded()
    }

    private fun provideSelectionFlow() = selectionFlow

    private fun provideTextStateFlow() = textStateFlow

    private fun preloadResource() {
        scope.launch {
            // The check runs inside the coroutine, so it is done off the calling thread.
            if (!shouldPreloadResource()) {
                return@launch
            }
            AsRDownloader.getInstance().preload()
        }
    }

    private fun collectProgress(node: TextNode2) {
        scope.launch {
            // Each call starts another collector, so several nodes being collected all write into
            // the same selectionFlow.
            node.progress.collect {
                selectionFlow.value = it
            }
        }
    }
}
