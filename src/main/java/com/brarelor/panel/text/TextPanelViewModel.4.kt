package com.brarelor.panel.text

import paneldata.TextAction
import paneldata.TextNode2
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.TextHistoryOwner
import com.brarelor.panel.text.module.TextNodeType
import com.bririlin.kmp_ai_studio.http.data.NodeType
import app.history.HistoryListener
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TextPanelViewModel : TextHistoryOwner, ToolPanelNavigator.ExtraParam, HistoryListener {

    // 当前缓存的文字节点
    private var fontNode: TextNode2? = null
    private var currentTextNode: TextNode2? = null


    // 文字数据锁与动作缓存锁
    private val textDataMutex = Mutex()
    private val actionMutex = Mutex()

    // 每个文字ID对应的TextAction
    private var textIdToAction = mutableMapOf<String, TextAction>()

    /**
     * 保存当前选中文字的数据副本
     */
    fun storageTextColor() {
        getCoroutineScope().launch {
            val selectId = getSelectTextId()
            val textData = getTextIdToData(selectId)
            // Stores a copy rather than the live data, or null when the selected id has no data.
            setStorageTextData(textData?.copy())
        }
    }

    fun updateBoldWidth(boldWidth: Float) {
        getCoroutineScope().launch {
            val selectId = obtainTextId()
            val textData = getTextIdToData(selectId)
            if (textData != null) {
                val newTextData = textData.copy(
                    boldWidth = boldWidth,
                )
                // History is recorded only after the new style is applied, and nothing happens
                // when the selected id has no data.
                textColorHandle(selectId, newTextData)
                addHistoryRecord("修改样式")
            }
        }
    }

    fun updateItalicDegree(italicDegree: Int) {
        getCoroutineScope().launch {
            val selectId = obtainTextId()
            val textData = getTextIdToData(selectId)
            if (textData != null) {
                val newTextData = textData.copy(
                    slantAngle = italicDegree
                )
                textColorHandle(selectId, newTextData)
                addHistoryRecord("修改样式")
            }
        }
    }

    /**
     * 按节点类型把字体节点或花字节点缓存为临时节点。
     */
    fun setNodeWrapper(nodeWrapper: TextNode2) {
        // Each type replaces its previous temp node. Any other type is ignored.
        when (nodeWrapper.nodeWrapper.type) {
            NodeType.TEXT_FONT -> {
                fontNode = TextNode2(
                    type = TextNodeType.FONT,
                    nodeWrapper = nodeWrapper.nodeWrapper,
                    isTemp = true
                )
            }

            NodeType.TEXT_EFFECT -> {
                currentTextNode = TextNode2(
                    type = TextNodeType.FLOWER,
                    nodeWrapper = nodeWrapper.nodeWrapper,
                    isTemp = true
                )
            }

            else -> {

            }
        }
    }

    /**
     * 更新文字透明度（0~100）
     */
    fun updateTextAlpha(alpha: Int) {
        getCoroutineScope().launch {
            val selectId = obtainTextId()
            val textData = getTextIdToData(selectId)
            if (textData != null) {
                // Maps alpha from 0~100 to 0~1 (50 gives 0.5) and keeps the RGB channels.
                // textColor must hold at least four entries.
                val newTextData = textData.copy(
                    textColor = listOf(
                        textData.textColor[0],
                        textData.textColor[1],
                        textData.textColor[2],
                        alpha / 100f
                    )
                )
                textColorHandle(selectId, newTextData)
                addHistoryRecord("修改样式")
            }
        }
    }

    /**
     * 更新文字颜色
     */
    fun updateTextColor(color: Int) {
        getCoroutineScope().launch {
            val selectId = obtainTextId()
            val textData = getTextIdToData(selectId)
            if (textData != null) {
                // 取颜色的RGB分量，保留原透明度
                val newTextData = textData.copy(
                    textColor = listOf(
                        ((color shr 16) and 0xFF) / 255f,
                        ((color shr 8) and 0xFF) / 255f,
                        (color and 0xFF) / 255f,
                        textData.textColor[3]
                    )
                )
                textColorHandle(selectId, newTextData)
                addHistoryRecord("修改样式")
            }
        }
    }


    /**
     * 更新TextAction（合并或创建）
     */
    suspend fun updateTextIdToColor(textId: String, flag: Boolean, opType: Int) {
        actionMutex.withLock {
            // The action is created only on the first call for an id. Later calls overwrite flag
            // and opType on the same object, under actionMutex.
            val action = textIdToAction.getOrPut(textId) { TextAction() }
            action.flag = flag
            action.opType = opType
        }
    }

}
