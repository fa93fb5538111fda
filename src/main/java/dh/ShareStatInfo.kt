package dh

import kotlinx.serialization.json.JsonObject

/**
 * The page a share is made from, as the share statistics name it, with the page's extra params and
 * the share's own extra params (the latter win on a duplicate key).
 */
data class ShareStatInfo(
    val pageName: String,
    val spmB: String,
    val extraParams: JsonObject? = null,
    val extParams: JsonObject? = null,
)
