package com.alrivik.feature.study.edit.resolution.manager

import com.alrivik.feature.study.edit.result.PaperResultPage
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest

/**
 * The configuration of one kind of secondary page: [bizType] names it ("resolution_improve"), and
 * it builds the page edit that applies one of its filters.
 */
abstract class BaseConfig(val bizType: String) {

    /**
     * The edit that applies the filter [filterName] to [page]; its outcome goes to [callback].
     * Null when the name is not one of this page's filters.
     */
    abstract fun createEdit(
        filterName: String,
        page: PaperResultPage,
        callback: EditRequestCallback
    ): EditUpdateRequest?
}
