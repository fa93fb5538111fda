/*
 * Finds a local image path for a picture id or URL and replies exactly once through the
 * EventCallback, always switching to Dispatchers.Main for the reply. The picid is tried first,
 * then the URL without its query string, both as ShareCardServiceImpl cache keys, and last the
 * path that ShareCardServiceImpl.load returns for that URL. A path is used only when its file
 * metadata reports a size above 60; otherwise the next step is tried or an error is sent.
 */
package com.bririlin.scank.feature.asset.handler

import app.sharecard.provider.ShareCardServiceImpl
import app.kmp.EventCallback
import app.filesystem.UriFactory
import app.filesystem.UriParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.alrivik.feature.cameraasset.api.FlutterResponse

internal suspend fun requestCacheImage(params: Map<String, Any>, result: EventCallback) {
    val picId: String? = params["picid"]?.toString()
    val url: String? = params["url"]?.toString()
    if (!picId.isNullOrEmpty()) {
        val pair = ShareCardServiceImpl.get(picId)
        if (pair != null) {
            val baseUri = UriFactory.parse(pair)
            val metadata = UriParser.system.metadataOrNull(baseUri)
            val expired = metadata?.size ?: 0L
            // A missing file or unreadable metadata gives size 0, so the lookup falls through to
            // the URL.
            if (expired > 60) {
                withContext(Dispatchers.Main) {
                    sendCachedPathFromPicId(result, pair)
                }
                return
            }
        }
    }
    var url1: String?
    if (!url.isNullOrEmpty()) {
        // the cache key is the url without its query string
        val spits = url.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }
        url1 = spits.firstOrNull() ?: url
        val pair = ShareCardServiceImpl.get(url1)
        if (pair != null) {
            val baseUri = UriFactory.parse(pair)
            val metadata = UriParser.system.metadataOrNull(baseUri)
            val expired = metadata?.size ?: 0L
            if (expired > 60) {
                withContext(Dispatchers.Main) {
                    sendCachedPathFromUrl(result, pair)
                }
                return
            }
        }
        url1 = ShareCardServiceImpl.load(url1, url)
    } else {
        // Also reached when a picid was given but not usable from the cache, so a call with only a
        // stale picid gets the "fid is null or empty!" error.
        withContext(Dispatchers.Main) {
            sendFidError(result)
        }
        return
    }
    if (url1 != null) {
        val baseUri = UriFactory.parse(url1)
        val metadata = UriParser.system.metadataOrNull(baseUri)
        val expired = metadata?.size ?: 0L
        if (expired > 60) {
            withContext(Dispatchers.Main) {
                sendCachedPathFromFile(result, url1)
            }
        } else {
            withContext(Dispatchers.Main) {
                sendDownloadError(result)
            }
        }
    } else {
        withContext(Dispatchers.Main) {
            sendDownloadError(result)
        }
    }
}

internal suspend fun sendCachedPathFromPicId(result: EventCallback, pair: String?) {
    result.onEvent(FlutterResponse.getSucResp(mapOf("imagePath" to pair)))
}

internal suspend fun sendFidError(result: EventCallback) {
    result.onEvent(FlutterResponse.getError("fid is null or empty!"))
}

internal suspend fun sendCachedPathFromUrl(result: EventCallback, pair: String?) {
    result.onEvent(FlutterResponse.getSucResp(mapOf("imagePath" to pair)))
}

internal suspend fun sendCachedPathFromFile(result: EventCallback, downloadedPath: String?) {
    result.onEvent(FlutterResponse.getSucResp(mapOf("imagePath" to downloadedPath)))
}

internal suspend fun sendDownloadError(result: EventCallback) {
    result.onEvent(FlutterResponse.getError("download error"))
}
