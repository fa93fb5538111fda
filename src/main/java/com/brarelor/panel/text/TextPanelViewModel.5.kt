package com.brarelor.panel.text

import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.TextHistoryOwner
import com.brarelor.panel.resource.MargeImageManger
import com.brarelor.panel.text.module.TextNodeType
import com.bririlin.kmp_ai_studio.http.data.NodeType
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextData
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftSession
import com.bririlin.kmp_ai_studio.image_editor_v2.history.record.EditorHistoryTextRecord
import app.history.EditorSession
import app.history.HistoryListener
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import textmodel.TextAction
import textmodel.TextNode2

class TextPanelViewModel : TextHistoryOwner, ToolPanelNavigator.ExtraParam, HistoryListener {

    private val actionMutex = Mutex()
    private val textDataMutex = Mutex()

    // 编辑上下文
    private lateinit var editorContext: EditorContext

    // 协程作用域
    private lateinit var coroutineScope: CoroutineScope

    private val flowerStyleMap: MutableMap<String, TextNode2> = mutableMapOf()

    // FLOWER 类型节点映射
    private val flowerNodes: MutableMap<String, TextNode2> = mutableMapOf()

    // FONT 类型节点映射
    private val flowerNodeCache: MutableMap<String, TextNode2> = mutableMapOf()

    // 文本节点映射
    private lateinit var textIdToAction: MutableMap<String, TextAction>

    // 文本数据映射
    private lateinit var textDataMap: MutableMap<String, TextData>

    // 文本数据状态互斥锁
    private val dataLock = Mutex()

    // 当前操作的资源
    private var currentTextNode: TextNode2? = null


    // 当前选中的文本ID
    private lateinit var activeTextId: String

    private lateinit var editorContext2: ToolPanelNavigator.RouteParams


    private var historyRecord: EditorSession<EditorHistoryTextRecord>? = null

    private lateinit var draftHandle: DraftSession


    fun generateImage(block: () -> Unit) {
        // Without a canvas the block still runs, but no merge state is set and no request is sent.
        val canvasContainer = editorContext2.brareLorMainViewController.canvasView ?: return block.invoke()

        // 设置融合状态
        MargeImageManger.setState(MargeImageManger.MergeState.RunningState)
        // The merge state is set before the block runs, so the block already sees the running
        // state.
        block.invoke()
        // A fresh id per request lets the callback pair its result with this request alone.
        val textId = UUID.randomUUID().toString()

        canvasContainer.generateImageRequestInDraft(
            true,
            editorContext,
            textId,
            draftHandle,
        ) {
            onImageGenerated(textId, it)
        }


    }


    /**
     * 更新文本 内容
     *
     * @param textId
     * @param content
     */
    suspend fun updateTextIdToContent(textId: String, content: String) {
        actionMutex.withLock {
            // The first edit of an unknown id creates its action; later edits reuse it, and the
            // content is overwritten each time.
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
            getNodeMap(textNode.type)[textId] = textNode
            val nodeWrapper = textNode.nodeWrapper
            // Only TEXT_SHAPE nodes get derived FONT and FLOWER entries; a missing target or
            // source node just skips that entry.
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
            // Returns the previous data for this id, or null if there was none.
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
        // Runs asynchronously, so the call returns before the style is applied.
        getCoroutineScope().launch {
            val targetTextId = resolveActiveTextId()
            // With no data for the active id, nothing is changed and no history is recorded.
            val textData = getTextIdToData(targetTextId) ?: return@launch
            updateAndRefreshTextData(
                textId = targetTextId,
                data = textData.copy(isShowUnderline = enable)
            )
            recordHistory("\u4fee\u6539\u6837\u5f0f")
        }
    }


    /**
     * 清空所有文本映射
     */
    suspend fun clearAllMappings() {
        // Only the node maps held under dataLock are cleared; text data and actions stay.
        dataLock.withLock {
            flowerStyleMap.clear()
            flowerNodes.clear()
            flowerNodeCache.clear()
        }
    }

}
