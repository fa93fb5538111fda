package com.brarelor.panel.text

import app.history.HistoryEvent
import app.history.HistoryListener
import history.HistoryRecord
import textstyle.TextAction
import textstyle.TextStyleNode
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.TextHistoryOwner
import com.brarelor.panel.text.module.TextNodeType
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContextStore
import com.bririlin.kmp_ai_studio.image_editor.context.EditorDefaultState
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextData
import com.bririlin.kmp_ai_studio.image_editor_v2.history.record.EditorHistoryTextRecord
import stylecheck.StyleValidator
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TextPanelViewModel : TextHistoryOwner, ToolPanelNavigator.ExtraParam,HistoryListener {

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

    }

    private var boolCallback: ((Boolean) -> Unit)? = null
    private var stylePanel: StylePanelView? = null
    private var boolChangeListener: ((Boolean, Boolean) -> Unit)? = null
    private var fontNode: TextStyleNode? = null
    private var currentTextNode: TextStyleNode? = null

    private val contextSource: EditorContextStore = EditorContextStore()


    //保存文本数据
    private val dataMutex = Mutex()
    /**
     * Guarded by dataMutex only; savedTextAction has its own actionMutex, so the two maps are
     * locked independently.
     */
    private var savedTextData: MutableMap<String, TextData> = mutableMapOf()

    //保存文本绑定的action
    private val actionMutex = Mutex()
    private var savedTextAction: MutableMap<String, TextAction> = mutableMapOf()
    private val lock = Mutex()
    private val associateStyleNode: MutableMap<String, TextStyleNode> = mutableMapOf()
    private val currentFlowerStyleNode: MutableMap<String, TextStyleNode> = mutableMapOf()
    private val currentFlowerNode: MutableMap<String, TextStyleNode> = mutableMapOf()



     fun initDefaultTexts() {
        // When InstrumentAPI.support reports id "80", the call goes to the flag with this as the
        // argument array and the body below is skipped; every method here follows the same pattern
        // with its own id.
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
        // Runs asynchronously, so the selected id and data are read when the coroutine runs, not
        // when this is called.
        getCoroutineScope().launch {
            val textId = getSelectTextId()
            val data = currentTextData()
            // With no current data the selected text's node is removed; otherwise a copy is saved
            // under that id.
            if (null == data) {
                removeTextNode(textId)
            } else {
                saveTextData(textId, data.copy())
            }
        }
    }


    override fun onHistoryUndo(history: HistoryEvent, undoRecord: HistoryRecord) {
        // undoRecord must be an EditorHistoryTextRecord: the cast runs before the dispatch check,
        // so any other record type throws ClassCastException even when the call would be
        // forwarded.
        val editorHistoryTextRecord = undoRecord as EditorHistoryTextRecord
        if (InstrumentAPI.support(`$surgeonFlag`, "17")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("17", arrayOf(this, history, editorHistoryTextRecord))
            return
        }
        getScope().launch {
            applyUndoText()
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
        // All three style maps are cleared under one lock so that code holding the lock never sees
        // the id in some maps but not others.
        lock.withLock {
            currentFlowerStyleNode.remove(id)
            associateStyleNode.remove(id)
            currentFlowerNode.remove(id)
        }
    }


    //删除文本绑定的action
    suspend fun removeTextIdToAction(id: String) {
        if (InstrumentAPI.support(`$surgeonFlag`, "36")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("36", arrayOf(this, id))
            return
        }
        actionMutex.withLock {
            savedTextAction.remove(id)
        }
    }

    /**
     * Returns the removed data, or null when nothing was saved for the id.
     */
    suspend fun removeTextIdToData(id: String): TextData? {
        if (InstrumentAPI.support(`$surgeonFlag`, "30")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("30", arrayOf<Any>(this, id)) as TextData?
        }
        dataMutex.withLock {
            return savedTextData.remove(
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
        // Does nothing when no style panel is set.
        stylePanel?.setColorState(-1)
    }

    /**
     * 添加花字样式
     */

    fun addFlowerStyle(nodeWrapper: NodeWrapper): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "50")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("50", arrayOf<Any>(this, nodeWrapper)) as Boolean
        }
        clearPendingNodes()
        val existing = currentTextNode
        val newNode = TextStyleNode(TextNodeType.FLOWER, nodeWrapper, true)
        // The new node becomes current before the duplicate check, so it stays current even when
        // false is returned.
        currentTextNode = newNode
        return if (StyleValidator.isDuplicate(newNode)) {
            false
        } else {
            // The second argument tells the panel whether a previous flower node was being
            // replaced.
            applyNodeToPanel(newNode, existing != null)
            true
        }


    }

    fun addFontStyle(nodeWrapper: NodeWrapper, changeColor: Boolean): Boolean {
        if (InstrumentAPI.support(`$surgeonFlag`, "51")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("51", arrayOf<Any>(this, nodeWrapper, changeColor)) as Boolean
        }
        clearPendingNodes()
        val current = fontNode
        val newNode = TextStyleNode(TextNodeType.FONT, nodeWrapper, true)
        // fontNode is replaced even for a duplicate; the panel is only updated when changeColor is
        // true and the node is not a duplicate.
        fontNode = newNode

        return if (StyleValidator.isDuplicate(newNode)) {
            false
        } else {
            if (changeColor) {
                applyNodeToPanel(newNode, current != null)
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
        this.boolCallback = callback
    }

    fun setDualBoolCallback(callback: ((Boolean, Boolean) -> Unit)?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf(this, callback))
            return
        }
        this.boolChangeListener = callback
    }


}
