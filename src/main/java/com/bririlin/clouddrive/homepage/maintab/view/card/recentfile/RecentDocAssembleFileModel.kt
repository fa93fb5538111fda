/*
 * A serializable group of recent file models with their total count, date, server time, category
 * and event metadata. Every property has a default, so any field may be absent when decoding.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import kotlinx.serialization.Serializable

@Serializable
data class RecentDocAssembleFileModel(
    var fileModels: MutableList<FileModel> = mutableListOf(),
    var totalCount: Int = 0,
    var date: String = "",
    var serverTm: Long = 0L,
    var category: Int = -1,
    var categoryName: String = "",
    var eventTime: Long = 0L,
    var recordId: String = ""
)
