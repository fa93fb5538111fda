/*
 * After a history step, matches the panel selection to the record. It builds the reverse and
 * forward tab/node pairs from the draft commands and clears the old node when the id changes. It
 * reselects the forward second-level tab if that tab differs. Then it reselects the third-level
 * node, or re-fires the select listener, or refreshes the list and reports no selection.
 */
package com.brarelor.panel.resource

import app.history.HistoryEvent
import app.history.UndoRecord
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

class SelectStatusRestorer(
    private val model: ResourceViewModel<DraftLayer.DraftLayerContent>,
    private val history: HistoryEvent<UndoRecord>,
    private val undoRecord: UndoRecord
) {
    suspend operator fun invoke() {
        // Without draft commands, nothing is restored.
        val layerItem = model.draftCommands ?: return
        // Only the node from the reverse build is used; its tab is ignored.
        val (_, oldNode) = layerItem.buildReverse(history, undoRecord)
        val (newTab, newNode) = layerItem.buildForward(history, undoRecord)
        // 节点id不相同时需要清除旧节点的选中状态
        if (oldNode?.nodeWrapper?.id != newNode?.nodeWrapper?.id && oldNode != null) {
            model.clearSelectedNode(oldNode)
        }

        // 当二级标签发生更新时，需要更新二级标签的状态
        val currentSelectedId = model.secondLevelTabState.value?.firstOrNull {
            it.isSelected()
        }?.uiTab?.tabId
        // A null forward tab leaves the current second-level selection as it is.
        if (currentSelectedId != newTab?.uiTab?.tabId && newTab != null) {
            model.selectSecondLevelUiTab(newTab)
        }
        // 新的tab或者node不为空时
        if (newTab != null || newNode != null) {
            // 这次变更的节点id或者节点type发生变化时
            if (oldNode?.nodeWrapper?.id != newNode?.nodeWrapper?.id || oldNode?.nodeWrapper?.type != newNode?.nodeWrapper?.type) {
                // 重新选中新的节点
                newNode?.let {
                    model.selectThirdLevelNodeWrapper(it, false, false)
                }
            } else {
                // 当节点id，类型均相同时，直接回调选中监听
                model.nodeSelectListener?.invoke(newNode)
            }
        } else {
            // 没有新的tab与node时，刷新节点列表
            model.updateNodeList(model.tabStateFlow.value)
            // 通知监听当前没有选中的节点
            model.nodeSelectListener?.invoke(null)
        }
    }
}
