/*
 * Listens to the prompt-select panel and schedules a view-model refresh when a file is picked, but
 * only while the feature switch is on.
 */
package com.alrivik.feature.quamera.dialog

import com.alrivik.feature.quamera.tools.MellaZoFeatureSwitch
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptSelectPanel
import searchitem.SearchResultItem

class PromptSelectCallback(
    private val viewModel: MellaZoPanelViewModel,
) : PromptSelectPanel.Listener {
    /**
     * Opening or closing the panel needs no action here.
     */
    override fun onToggle(open: Boolean) {
    }

    override fun onFileSelected(fileItem: SearchResultItem) {
        // The comparison ignores case, and with the literal first a null feature id yields false
        // instead of throwing.
        if (MellaZoFeatureSwitch.isEnabled() && "default".equals(viewModel.getCurrentFeatureId(), true)) {
            viewModel.scheduleRefresh()
        }
    }
}
