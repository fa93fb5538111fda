package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * An office document or PDF made from an asset's pictures: its id, the URLs it can be fetched
 * from, its name, type ("docx", "xlsx", "pdf") and size, and where it was saved on this device.
 */
@Serializable
data class AssetDocItem(
    var docId: String? = null,
    var docUrl: List<String>? = null,
    var fileName: String? = null,
    var fileType: String? = null,
    var fileSize: Long? = null,
    var standardPdfFlag: Int? = null,
) {
    /** The local copy of the document once downloaded; never sent to the server. */
    @Transient
    var localPath: String? = null
}
