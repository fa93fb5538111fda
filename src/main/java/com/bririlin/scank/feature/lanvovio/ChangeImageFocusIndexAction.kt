/*
 * Sets focusIndex to the given index. When that index maps to an item, it also recomputes canUndo,
 * canRedo and canCompare from that item's undo and redo stacks for the current showOriginImage
 * mode.
 */
package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction

/**
 * 切换当前图片位置
 */
internal class ChangeImageFocusIndexAction(
    private val index: Int,
) : ReducerAction<LanvoVioState> {

    override fun reducer(state: LanvoVioState): LanvoVioState {
        val itemId = state.itemIdList.getOrNull(index)
        val item = if (itemId != null) state.itemStateMap.get(itemId) else null
        if (item != null) {
            val undoList = item.getUndoStateStack(state.showOriginImage)
            val redoList = item.getRedoStateStack(state.showOriginImage)
            return state.copy(
                // 目标位置
                focusIndex = index,
                // 有状态数据可以撤销
                canUndo = undoList.isNotEmpty(),
                // 有状态数据可以重做
                canRedo = redoList.isNotEmpty(),
                // 有可撤销数据或使用了涂抹写入
                canCompare = undoList.isNotEmpty() || item.useWipeWrite,
            )
        }

        // An out-of-range index, or an id missing from itemStateMap, still moves focusIndex but
        // keeps the previous undo, redo and compare flags.
        return state.copy(
            focusIndex = index,
        )
    }
}
