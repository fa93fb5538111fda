/*
 * Takes editor data from the memory cache, or refreshes it if the cache is empty, and for the
 * quick_export scene loads that tab's templates on the main dispatcher.
 */
package com.brarelor.panel.template

import com.brarelor.panel.resource.ResourceLoadState
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public suspend fun initCommonDataBlock(model: TemplateFlatViewModel): Unit {
    val car = AsEditorDataProvider.instance.copyMemoryCache() ?: AsEditorDataProvider.instance.refreshData().getData()
    // Any other scene yields no tab, so only the failure check below can run.
    val foundTab = if (model.imageConfig.getScene() == "quick_export" && car != null) {
        car.findQuickExportTab()
    } else {
        null
    }
    // A found tab without subTabs also falls through to the failure check.
    if (foundTab != null && foundTab.subTabs != null) {
        withContext(Dispatchers.Main) {
            loadTabTemplates(model, foundTab)
        }
    } else if (model.resourceJob == null || (model.resourceJob?.o() == true && model.getNodeWrappers().isEmpty())) {
        // No resource job, or it finished without producing any nodes
        model.sendIntent(
            TemplateAction.ResourceLoadEvent(ResourceLoadState.FAILURE)
        )
    }
}
