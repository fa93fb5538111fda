package com.alrivik.feature.study.edit.resolution.biz

import com.alrivik.feature.study.edit.resolution.manager.BaseConfig
import com.alrivik.feature.study.edit.result.PaperResultPage
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest
import com.alrivik.feature.study.edit.result.domain.model.update.ResolutionImproveUpdate

/**
 * The configuration of the resolution improvement page ("resolution_improve"). [updateConfig] is
 * the update the result window set up; each filter edit takes its page ids, all-pages and exclusive
 * flags and sets the filter's improve type.
 */
class ResolutionImproveParams : BaseConfig("resolution_improve") {

    var updateConfig: ResolutionImproveUpdate? = null

    override fun createEdit(
        filterName: String,
        page: PaperResultPage,
        callback: EditRequestCallback
    ): EditUpdateRequest? {
        val type = ResolutionImproveCodes.fromFilterName(filterName) ?: return null
        val template = updateConfig
        val builder = ResolutionImproveUpdate.ResolutionImproveUpdateBuilder()
            .setImproveType(type)
        if (template != null) {
            builder.setPageIds(template.pageIds)
                .setAllPages(template.isAllPages)
                .setExclusive(template.isExclusive)
        }
        return builder
            .setPage(page, true)
            .setAsync(true)
            .setCallback(callback)
            .build()
    }
}
