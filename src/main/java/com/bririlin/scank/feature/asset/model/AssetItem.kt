package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable

/**
 * One record of the scan assets: a document folder or one of its pictures, as the asset server
 * answers it and the local asset store keeps it. A folder holds its pictures in [subPicList]
 * and its last office document in [lastSubDoc]; the nn* times are in seconds.
 */
@Serializable
class AssetItem() {

    constructor(fid: String?, localFid: String?) : this() {
        this.fid = fid
        this.localFid = localFid
    }

    /** The server file id. */
    var fid: String? = null

    /** The id the record has on this device before (and after) it reaches the server. */
    var localFid: String? = null

    /** The local id the server echoes back for a picture, to match it with the local record. */
    var extLocalFid: String? = null

    var parentId: String? = null
    var docId: String? = null
    var taskId: String? = null

    /** The record's index in the server's common list, sent with the asset-add stat. */
    var commonIndex: String? = null
    var fileName: String? = null

    /** Where the record came from, such as "assets_identify". */
    var source: String? = null
    var sources: List<String>? = null

    /** The camera tab the record was made in, such as "examination_paper". */
    var tabSource: String? = null

    /** The server's risk mark of the record. */
    var riskType: String? = null

    /** The user's tags of the record. */
    var tags: List<String>? = null

    var thumbnailUrl: String? = null
    var previewUrl: String? = null
    var detailUrl: String? = null

    /** The local file of the picture's detail image. */
    var detailPath: String? = null

    /** The id the picture's detail image is kept under on this device, when it has no path. */
    var detailPicId: String? = null
    var localPath: String? = null

    /** "0" waiting, "1" uploading, "2" failed; anything else is uploaded. */
    var uploadState: String? = null

    /** Whether every file of the record reached the server. */
    var isWholeUpload: Boolean = false

    /** The picture's extra data, as JSON text. */
    var ext: String? = null

    /** The position of a picture in its folder. */
    var order: Int = 0

    var nnCreatedTime: Long = 0
    var nnUpdatedTime: Long = 0
    var nnViewTime: Long = 0
    var nnStatus: Int = 0
    var nnExportStatus: Int = 0
    var nnSubFileCnt: Int = 0
    /** 1 when the home page should point the user at this asset (the recent-asset prompt). */
    var mainNotifyStatus: Int = 0
    var subFileCnt: Int = 0

    var subPicList: List<AssetItem>? = null

    /** The office documents and PDFs made from the record; the newest is [lastSubDoc]. */
    var docList: List<AssetDocItem>? = null
    var lastSubDoc: AssetDocItem? = null

    /** Whether the record is an office document (Word, Excel or PowerPoint) rather than pictures. */
    fun isOfficeItem(): Boolean {
        if (lastSubDoc != null) return true
        val name = fileName ?: return false
        val suffix = name.substringAfterLast('.', "").lowercase()
        return suffix in OFFICE_SUFFIXES
    }
}

private val OFFICE_SUFFIXES = setOf("doc", "docx", "xls", "xlsx", "ppt", "pptx")
