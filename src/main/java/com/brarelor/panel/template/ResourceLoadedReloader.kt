package com.brarelor.panel.template

/**
 * Re-running init picks up resourceData that was null before.
 */
internal suspend fun reloadRecommendData(viewModel: TemplateFlatViewModel) {
    // When resources are loaded, re-initialize the recommend data.
    viewModel.initRecommendData()
}
