/*
 * Keeps the item-level adapter in step with edit operations: each op resubmits the view model's
 * item list, then notifies the changed or inserted range.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import kotlinx.coroutines.flow.collectLatest

suspend fun collectEditOps(panel: FlatResourcePanel<DraftLayer.DraftLayerContent>) {
    panel.viewModel.editOpFlow().collectLatest { editOp: EditOp ->
        val adapter = panel.itemLevelAdapter
        adapter.submitList(panel.viewModel.itemNodeList())
        // The count is endIndex minus startIndex, so endIndex is exclusive: start 2, end 5
        // notifies three items.
        when (editOp) {
            is EditOp.Change -> adapter.notifyItemRangeChanged(editOp.startIndex, editOp.endIndex - editOp.startIndex)
            is EditOp.Insert -> adapter.notifyItemRangeInserted(editOp.startIndex, editOp.endIndex - editOp.startIndex)
        }
    }
}
