package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable

/** One entry of the source-count answer: the key of a source or usage the user's assets have. */
@Serializable
data class QueryDetailV0(
    val key: String? = null,
)
