package com.bririlin.kmp.kmp_clouddrive.file.model.response

import kotlinx.serialization.Serializable

/**
 * The titles the server sends with a recent-files record: [label] is the primary (name) text,
 * [title] the secondary (description) text; either may be empty.
 */
@Serializable
data class RecentFilesTitles(
    val label: String = "",
    val title: String = "",
)
