/*
 * Renders a route node's page and spm, plus an optional business URI, as a JSON object string for
 * tracking.
 */
package novel.stats

import spmmodel.RouteNode
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal class TrackingParams(
    val spm: RouteNode,
    val bizUri: String?
){
    /**
     * 属于哪一个页面
     */
    val page get() = spm.page ?: ""

    override fun toString(): String = buildJsonObject {
        // A missing page is written as an empty string rather than null.
        this.put("page", page)
        this.put("spm", spm.spm)
        // A null bizUri is written as JSON null.
        this.put("biz_uri", bizUri)
    }.toString()
}
