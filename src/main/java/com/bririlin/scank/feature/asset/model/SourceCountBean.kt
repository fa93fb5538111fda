package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable

/** The source-count answer: the sources and the usages found among the user's assets. */
@Serializable
data class SourceCountBean(
    val source: List<QueryDetailV0>? = null,
    val usage: List<QueryDetailV0>? = null,
)
