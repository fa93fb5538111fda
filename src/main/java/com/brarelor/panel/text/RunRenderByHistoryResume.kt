/*
 * Calls runRenderByHistory with null instead of a fetched history record.
 */
package com.brarelor.panel.text

internal suspend fun TextPanelViewModel.runRenderByHistoryResume() {
    runRenderByHistory(null)
}
