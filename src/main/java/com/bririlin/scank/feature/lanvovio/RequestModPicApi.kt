package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.ErrorHandler
import com.bririlin.scank.feature.asset.handler.ModAssetPicApi
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord

/**
 * Tells the asset server the new images of the given pictures (each asset picture with its upload
 * record): [isOrigin] picks the record's original (true) or processed (false) image url. [source]
 * is the asset's source. True once the server accepted them; false when a picture has no uploaded
 * url yet or the server refused, so the pictures stay to be retried.
 */
internal suspend fun requestModPicApi(
    items: List<ErrorHandler<AssetItem, AssetsPictureRecord>>,
    source: String?,
    isOrigin: Boolean
): Boolean {
    if (items.isEmpty()) return false
    val picList = ArrayList<Map<String, Any?>>()
    for ((item, record) in items) {
        val url = if (isOrigin) record.originUrl else record.resultUrl
        if (url.isNullOrEmpty()) return false
        picList.add(mapOf("fid" to item.fid, "parentId" to item.parentId, "detailUrl" to url))
    }
    val params = hashMapOf<String, Any?>("source" to source, "picList" to picList)
    return ModAssetPicApi.modifyPic(params).code == 0
}
