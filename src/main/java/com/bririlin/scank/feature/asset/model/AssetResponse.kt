package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** One page of the asset query, from the asset server or the local asset store: its records and their total. */
@Serializable
class AssetResponse {
    /** The number of records the query found. */
    var total: Int = 0

    /** The records of this page. */
    var list: List<AssetItem>? = null

    /** How many records the server sent in this page. */
    var realSize: Int = 0

    /** Where the page came from, as the server names it. */
    var source: String? = null

    /** The user's asset space usage, as the server sends it. */
    var usage: JsonElement? = null

    /** The upload source of the records. */
    var uploadSource: String? = null
}
