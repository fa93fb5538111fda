package com.bririlin.kmp.kmp_clouddrive.file.model.response

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.JsonElement

/**
 * The data of the recent-files answer: the recent-file records, newest first. [metaData] is the
 * answer's envelope metadata (it carries the server time), copied over after decoding.
 */
@Serializable
data class RecentFileModelResponse(
    val list: List<RecentFilesModel> = emptyList(),
) {
    @Transient
    var metaData: JsonElement? = null
}
