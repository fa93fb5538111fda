package com.bririlin.kmp.kmp_clouddrive.file.model.response

import kotlinx.serialization.Serializable

/**
 * The data of the recent-files-by-category answer (signed-in and guest lists alike): the
 * categories, each with its recent-file records; null when the answer carries none.
 */
@Serializable
data class CategoryRecentFileModelResponse(
    val categories: List<RecentCategory>? = null,
)
