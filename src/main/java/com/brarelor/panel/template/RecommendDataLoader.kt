/*
 * Registers the view model for resource-load callbacks, then reads the provider's resource data.
 * With no data it may start a recommend fetch and returns. With data it either hands the recommend
 * tab to recommendTabUpdate on the main thread or reports a load failure.
 */
package com.brarelor.panel.template

import com.brarelor.panel.resource.ResourceLoadState
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadRecommendData(viewModel: TemplateFlatViewModel) {
    val provider = AsEditorDataProvider.instance
    // The listener is added before the null check below, so it is already registered when a fetch
    // started there completes.
    provider.addResourceLoadedListener(viewModel.resourceLoadedListener)

    val recommendData = provider.resourceData
    if (recommendData == null) {
        // A fetch starts only when none is running and the shared editor context has labels;
        // either way nothing is shown on this call.
        if (!provider.isFetching()) {
            val labels = EditorContext.instance?.labels
            if (!labels.isNullOrEmpty()) {
                provider.refreshRecommend(viewModel.editorContext.labels)
            }
        }
        return
    }

    // Only the quick_export editor type uses the recommend tab, and every other type goes to the
    // failure check below.
    val recommendTabData = if (viewModel.imageConfig.editorType == "quick_export") {
        recommendData.recommendTab
    } else {
        null
    }

    // Only the first sub-tab is used, and a tab without sub-tabs also falls to the failure check.
    val recommendParentTabData = recommendTabData?.subTabs?.firstOrNull()
    if (recommendTabData != null && recommendParentTabData != null) {
        withContext(Dispatchers.Main) {
            recommendTabUpdate(
                viewModel = viewModel,
                recommendParentTabData = recommendTabData,
                recommendTabData = recommendParentTabData
            )
        }
    } else if (viewModel.cacheJob == null ||
        (viewModel.cacheJob?.o() == true && viewModel.nodeUiWrappers.isEmpty())
    ) {
        // Failure is sent only when there is no cache job, or when the cache job returns true and
        // no nodes are loaded.
        viewModel.sendIntent(
            TemplateAction.ResourceLoadEvent(
                loadState = ResourceLoadState.FAILURE
            )
        )
    }
}
