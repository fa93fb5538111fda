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

class TextPanelViewModel(
    routeParams: ToolPanelNavigator.RouteParams,
    private val textPanel: TextPanel
) : TextHistoryOwner, ToolPanelNavigator.ExtraParam, HistoryListener {

    private var boolCallback: ((Boolean) -> Unit)? = null

    private var boolChangeListener: ((Boolean, Boolean) -> Unit)? = null

    private val editorContext2 = routeParams

    private var currentTextNode: TextNode2? = null

    private val editorContext3: EditorContext = routeParams.editorContext

    private val contextSource: EditorContextStore = editorContext3.contextStore

    private val lazyTextRenderer = lazy(TextRendererProvider())

    private val mainScope = CoroutineScope(Dispatchers.Main)

    private val textDataMutex = Mutex()

    private var activeTextId: String = ""

    private var textDataMap: Map<String, TextData> = mutableMapOf()

    private var pendingTextData: TextData? = null

    private val actionMutex = Mutex()

    private var textIdToAction: Map<String, TextAction> = mutableMapOf()

    private var defaultTextName = "\u65B0\u589E\u6587\u5B57"

    private var currentNode: TextNode2? = null

    private var fontNode: TextNode2? = null

    private val flowerStyleMap = mutableMapOf<String, TextNode2>()

    private val flowerNodes = mutableMapOf<String, TextNode2>()

    private val flowerNodeCache = mutableMapOf<String, TextNode2>()

    private val coroutineScope: CoroutineScope = AppContextProvider.createScope()

    private val job: DraftHost? = routeParams.mainHistory

    private val panelState: OpDesRecorder = PanelHistoryStack()

    private val draftHandle: DraftSession = editorContext3.draftSession

    private val dataLock = Mutex()

    private val mainDispatcher by lazy(TextFlowProvider())

    private val ioDispatcher by lazy { createIoFlow(this) }

    private val selectionFlow by lazy(SelectionFlowProvider())

    private val historyFlow by lazy { createHistoryFlow(this) }

    private val textIdListener = ActionListener { key, value -> onTextIdChanged(this, key, value) }

    private val fontListener = ActionListener { key, value -> onFontChanged(this, key, value) }

    private val alignKeyListener = ActionListener { key, value -> onAlignKeyChanged(this, key, value) }

    private val draftListener = ActionListener { key, value -> onDraftChanged(this, key, value) }

    private var historyRecord: EditorSession<EditorHistoryTextRecord>? = null

    private lateinit var renderOp: TextRenderOp

    private var stylePanel: StylePanelView? = null

    init {
        // Text history is only set up when the editor has a record id to attach it to.
        val lastCommit = editorContext3.historyManager.lastCommit
        // Prefers the record id of the last commit and falls back to the history manager's own id
        // when that is null or blank.
        var sourceId = lastCommit?.recordId
        if (sourceId.isNullOrBlank()) {
            sourceId = editorContext3.historyManager.recordId
        }
        if (!sourceId.isNullOrBlank()) {
            val existingHistory = historyRecord
            // With no session state to reuse, the record starts from the current draft data, an
            // empty list and null.
            val initialRecord = existingHistory?.state ?: EditorHistoryTextRecord(
                draftHandle.draftData,
                emptyList(),
                null
            )
            // Must be assigned before renderOp is built, because the render op is given the
            // current record.
            historyRecord = EditorSession(initialRecord, this)
            // renderOp is lateinit and set only here, so reading it when no record id was found
            // throws UninitializedPropertyAccessException.
            renderOp = TextRenderOp(draftHandle, getCurrentRecord()!!)
        }
    }

    init {
        // Runs after the listener properties above are initialised, since Kotlin runs initialisers
        // and init blocks in declaration order.
        contextSource.addListener(ContextKeys.textIdKey, textIdListener)
        contextSource.addListener(ContextKeys.fontKey, fontListener)
        contextSource.addListener(ContextKeys.alignKey, alignKeyListener)
        contextSource.addListener(ContextKeys.draftKey, draftListener)
    }

    // Binds the node to the selected text, or to a newly created one when nothing is selected,
    // and seeds the text data and color for it.
    private suspend fun isNeedCreateNewText(node: TextNode2) {
        // A new text only gets its mapping here; no text data or color is seeded for it.
        if (isSelectTextIdEmpty()) {
            val newTextId = createNewText()
            addTextMapping(newTextId, node)
            return
        }
        val textId = getSelectTextId()
        addTextMapping(textId, node)
        // For nodes that are not text shapes, existing data is kept and only its color is
        // replaced, and only when the action marks the color as set.
        if (node.nodeData.nodeType != NodeType.TEXT_SHAPE) {
            val data = getTextIdToData(textId)
            val action = getTextIdToAction(textId)
            val color = action?.textColor
            val isColorSet = action?.isColorSet
            // Uses the "Icon_Black" color when the action has no text color.
            val colors = ColorConverter.toRgbaList(color ?: ColorResolver.getColor("Icon_Black"))
            if (data != null) {
                addTextData(textId, if (isColorSet == true) data.copy(textColor = colors, isNew = false) else data)
            }
            return
        }
        // Text shapes take the node's text data, or a default TextData when the node has none, and
        // are always marked new.
        val textData = node.nodeData.textData ?: TextData()
        if (getTextIdToData(textId) == null) {
            addTextData(textId, textData.copy(isNew = true))
        } else {
            val fontPath = getTextIdToAction(textId)?.fontPath
            // The action's font path is carried over only when the font was explicitly set.
            if (getTextIdToAction(textId)?.isFontSet == true) {
                addTextData(textId, textData.copy(fontPath = fontPath, isNew = true))
            } else {
                addTextData(textId, textData.copy(isNew = true))
            }
        }
        applyTextColor(textId, false, ColorResolver.getColor("Icon_Black"))
    }

    private fun renderText(wrapper: NodeWrapper) {
        // Runs on the work scope without waiting, so this returns before the node is updated.
        workScope().launch { updateTextNode(wrapper) }
    }
}
