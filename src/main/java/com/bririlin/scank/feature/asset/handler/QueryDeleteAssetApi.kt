package com.bririlin.scank.feature.asset.handler

/**
 * Brings the local asset store in line with assets deleted on the server
 * (QueryAssetsApiV2: after a remote page, when local assets exist and CMS allows the sync).
 * The tree names no server API that lists deleted assets, so there is nothing to fetch: the
 * sync only notes in the request stats whether it ran on a first-page query.
 */
object QueryDeleteAssetApi {

    /** Whether the latest unfiltered query asked for the first page. */
    @Volatile
    private var firstPageQuery = false

    fun setFirstPageQuery(firstPage: Boolean) {
        firstPageQuery = firstPage
    }

    fun syncDeletedAssets(requestParams: MutableMap<String, String>) {
        requestParams["delete_sync"] = if (firstPageQuery) "first_page" else "page"
        firstPageQuery = false
    }
}
