package com.brarelor.panel.text

import textnode.TextAction
import textnode.TextNode2
import com.brarelor.panel.OpDesRecorder
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.TextHistoryOwner
import com.brarelor.panel.resource.ResourceLoadState
import com.brarelor.panel.text.module.TextNodeType
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.UiTab
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContextStore
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.bririlin.kmp_ai_studio.image_editor_v2.history.record.EditorHistoryTextRecord
import com.alrivik.feature.quamera.dialog.SuspendHelper
import app.history.DraftHost
import app.history.EditorSession
import app.history.HistoryEvent
import app.history.HistoryListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.f1_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TextPanelViewModel(
    private val editorContext2: ToolPanelNavigator.RouteParams

) : TextHistoryOwner, ToolPanelNavigator.ExtraParam, HistoryListener {

    private lateinit var flowerStyleMap: Map<String, TextNode2>
    private  var currentTextNode: TextNode2? = null
    private lateinit var flowerNodeCache: Map<String, TextNode2>
    private lateinit var coroutineScope: CoroutineScope
    private var job: DraftHost? = null



    private lateinit var panelState: OpDesRecorder
    private lateinit var draftHandle: DraftSession
    private lateinit var ioDispatcher: Lazy<f1_2<ResourceLoadState>>

    private var historyRecord: EditorSession<EditorHistoryTextRecord>? = null



    /**
     * Returns null when the node has no text info or no effect resource id; otherwise the lookup
     * result of the editor node tree by that id.
     */
    fun findSourceNode(templateNode: NodeWrapper): NodeWrapper?{
        val effectId = templateNode.textInfo?.effectResourceId
        return if (effectId != null) {
            editorContext.getNodeTree().findNode(effectId)
        } else {
            null
        }
    }
    /**
     * Same as findSourceNode, but keyed by the font resource id.
     */
    fun findTargetNode(templateNode: NodeWrapper): NodeWrapper?{
        val fontId = templateNode.textInfo?.fontResource
        return if (fontId != null) {
            editorContext.getNodeTree().findNode(fontId)
        } else {
            null
        }
    }

    private lateinit var selectionFlow: Lazy<f1_2<List<UiTab>>>

    private lateinit var editorContext: EditorContext
    private lateinit var contextSource: EditorContextStore
    private lateinit var scope: CoroutineScope
    private var fontNode: TextNode2? = null
    fun getFontNode(): TextNode2? {
        return fontNode
    }
    /**
     * The result holds at most one entry, under the given type. It is empty when the key is absent
     * from that type's map.
     */
    fun getNodesByKey(key: String, type: TextNodeType): MutableMap<TextNodeType, TextNode2> {
        val nodes = mutableMapOf<TextNodeType, TextNode2>()
        val nodes2 = getNodeMap(type)[key]
        nodes2?.let {
            nodes[type] = it
        }
        return nodes
    }



    private lateinit var textIdListener: ActionListener


    private lateinit var fontListener: ActionListener


    private lateinit var alignKeyListener: ActionListener

    private lateinit var draftListener: ActionListener

    private var pendingTextData: TextData? = null

    private var stylePanel: StylePanelView? = null

    private var boolCallback:((Boolean) -> Unit)? = null
    private var boolChangeListener:(( (Boolean, Boolean)-> Unit)?) = null

    private lateinit var textRenderOp: TextRenderOp





    /**
     * Both callbacks get the current dirty flag after an undo, so the panel can refresh its
     * controls. The second also gets the busy flag.
     */
    override fun onUndo(history: HistoryEvent) {
        boolCallback?.invoke(isDirty)
        boolChangeListener?.invoke(isDirty, beBusy)

    }



    /**
     * Each collect runs until the scope is cancelled, so the two collectors get separate
     * coroutines. Collecting both in one coroutine would stall the second collector.
     */
    fun flowData() {
        scope.launch {
            loadStateFlow.collect(ResourceStateCollector(this@TextPanelViewModel))
        }
        scope.launch {
            textResources.collect(TextListCollector(this@TextPanelViewModel))
        }
    }

    /**
     * The first read initializes the lazy flow.
     */
    val loadStateFlow: f1_2<ResourceLoadState>
        get() = ioDispatcher.value

    private lateinit var textIdToAction: MutableMap<String, TextAction>

    private lateinit var textDataMap: MutableMap<String, TextData>
    private lateinit var textDataMutex: Mutex
    private lateinit var actionMutex: Mutex

    private lateinit var lastTextKey: String

    /**
     * Only FONT and FLOWER are cleared. Any other type leaves both nodes untouched.
     */
    fun clearNode(type:TextNodeType){
        if(type == TextNodeType.FONT){
            fontNode = null
        }else if(type == TextNodeType.FLOWER){
            currentTextNode = null
        }
    }
    /**
     * Clears under the same mutex that guards the map, so the clear cannot interleave with other
     * locked access.
     */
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



    /**
     * The text nodes are applied before the id mappings are cleared. The delete callback is
     * launched separately and is not awaited here.
     */
    fun deleteText() {
        SuspendHelper.runInMainX {
           textRenderOp.applyTextNodes()
            clearTextMappingsFor("")

            clearTextIdToData()
            clearTextIdToAction()
            scope.launch {
                deletedTextCallback?.invoke()
            }

        }
    }

    /**
     * One listener for each context key: text id, font, align and draft.
     */
    override fun registerListeners() {
        contextSource.addListener(ContextKeys.textIdKey(),textIdListener)
        contextSource.addListener(ContextKeys.fontKey(),fontListener)
        contextSource.addListener(ContextKeys.alignKey(),alignKeyListener)
        contextSource.addListener(ContextKeys.draftKey(),draftListener)
        super<TextHistoryOwner>.releaseResources()

    }
}
