package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable

/** The source-count answer: the sources, usages and upload ways found among the user's assets. */
@Serializable
data class SourceCountBean(
    val source: List<QueryDetailV0>? = null,
    val usage: List<QueryDetailV0>? = null,
    /** The ways the assets were uploaded (the search page's upload-method filter). */
    val uploadSource: List<QueryDetailV0>? = null,
)
