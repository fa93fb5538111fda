/*
 * Stores a document URL against an asset id, both read from the parameter map; a missing key is
 * passed on as null.
 */
package com.bririlin.scank.feature.asset.handler

import assetdata.AssetDataSource

private suspend fun addFileToAssetRecordAction(paramObject: Map<String, Any>) {
    val assetId = paramObject["assetsFid"]?.toString()
    val fid = paramObject["docUrl"]?.toString()
    AssetDataSource.saveAssetDocUrl(assetId, fid)
}
