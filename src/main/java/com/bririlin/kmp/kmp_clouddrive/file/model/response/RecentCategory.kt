package com.bririlin.kmp.kmp_clouddrive.file.model.response

import kotlinx.serialization.Serializable

/**
 * One category of the recent-files card: its [type] (3 images, 4 documents, other values common
 * files) and its recent-file records, each carrying the files of that record.
 */
@Serializable
data class RecentCategory(
    val type: Int = 0,
    val files: List<RecentFilesModel> = emptyList(),
)
