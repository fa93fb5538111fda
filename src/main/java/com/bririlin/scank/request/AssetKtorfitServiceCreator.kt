package com.bririlin.scank.request

import com.bririlin.kmp.base.net.ktorfit.KtorfitResponse
import com.bririlin.scank.feature.asset.model.AssetResponse
import com.bririlin.scank.feature.asset.request.ApiHostProvider
import com.bririlin.scank.feature.asset.request.AssetApiUrls
import io.ktor.client.call.body

/**
 * Whether the asset APIs go through the service of [AssetKtorfitServiceCreator] rather than their
 * own request path; switched by CMS, off by default (the tree names no remote key for it).
 */
fun cmsUseKtorfit(): Boolean = false

/** Makes the asset server's request service. */
object AssetKtorfitServiceCreator {

    fun createService(): AssetKtorfitService = AssetKtorfitService
}

/**
 * The asset server's calls as one service: each POSTs its parameters as JSON with the given
 * headers and hands back the decoded reply, or the error that ended the call.
 */
object AssetKtorfitService {

    /** One page of the user's assets (the asset page query). */
    suspend fun requestPageQueryData(
        chid: String,
        params: Map<String, Any?>,
        headers: Map<String, Any?>,
    ): KtorfitResponse<Response<AssetResponse>?> = try {
        val url = CommonRequestManager.getUrl(
            ApiHostProvider.instance.getHost(), AssetApiUrls.instance.pageQueryUrl, chid
        )
        KtorfitResponse.success(
            CommonRequestManager.request(url, params, headers, 25000).body<Response<AssetResponse>>()
        )
    } catch (e: Throwable) {
        KtorfitResponse.error(e)
    }
}
