package sharemodel

import kotlinx.serialization.json.JsonObject

/**
 * Where a cloud drive share is made from, as the share statistics report it: the scene (the page
 * name) and the source (the page type or spm B part), plus the extra values the share reports
 * carry (extras, e.g. the member type) and the page's common and extra statistics params.
 */
data class ShareStatInfo(
    val scene: String = "",
    val source: String = "",
    val extras: JsonObject? = null,
    val commonParams: JsonObject? = null,
    val extraParams: JsonObject? = null,
)
