/*
 * Copies download state from incoming wrappers onto the view model's wrappers, then redraws the
 * list.
 */
package com.brarelor.panel.template

suspend fun AbsFlatTemplatePanel.updateDownloadState(intent: TemplateAction.UpdateDownloadState) {
    viewModel.nodeWrappers.forEach { oldNodeWrapper ->
        intent.nodeUIWrappers.forEach { newNodeWrapper ->

            if (newNodeWrapper.nodeWrapper.isFilterOrQuickExport() == oldNodeWrapper.nodeWrapper.isFilterOrQuickExport()) {
                oldNodeWrapper.resourceState = newNodeWrapper.resourceState
                oldNodeWrapper.resourceStateV2 = newNodeWrapper.resourceStateV2
            }
        }

        itemAdapter.notifyItemRangeChanged(0, 1)
        itemAdapter.notifyItemRangeChanged(1, viewModel.nodeWrappers.size - 1)
    }
}
