package com.bririlin.scank.feature.asset.handler

import app.kmp.EventCallback
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import kotlinx.coroutines.launch

/**
 * The thumbnail of an asset's picture (AssetBridgeImpl.getThumbnail): the local path of its cached
 * image, looked up by "picid" or "url" as requestCacheImage does. Runs on the app scope without
 * waiting; the reply comes on the Main dispatcher.
 */
object FileThumbnailPicIdApi {

    private val scope = AppContextProvider.get()

    fun request(params: Map<String, Any>, result: EventCallback) {
        scope.launch {
            requestCacheImage(params, result)
        }
    }
}
