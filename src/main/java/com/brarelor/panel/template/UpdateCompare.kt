/*
 * Passes true to compareView.d only when a last commit exists and the selection isn't empty.
 */
package com.brarelor.panel.template

private suspend fun AbsFlatTemplatePanel.updateCompare(intent: TemplateIntent.UpdateCompareUI) {
    compareView.d(
        if (intent.hasLastCommit && !viewModel.isSelectionEmptyWithDefault()) {
            true
        } else {
            false
        },
    )
}
