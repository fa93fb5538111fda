package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable

/** One page of the asset query, from the asset server or the local asset store: its records and their total. */
@Serializable
class AssetResponse {
    /** The number of records the query found. */
    var total: Int = 0

    /** The records of this page. */
    var list: List<AssetItem>? = null
}
