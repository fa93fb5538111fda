/*
 * Asks for cloud files to be published into an album and hands the possibly null reply to
 * onResult.
 */
package com.alrivik.feature.clouddrive.sharealbum

import android.os.SystemClock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend inline fun CDShareAlbumUploader.cdShareAlbumUploaderPublishCloudFiles(
    albumId: String, fids: List<String>, noinline onResult: (JSONObject?) -> Unit
){
    val startTime = SystemClock.uptimeMillis()
    val obj = requestPublishCloudFiles(albumId, fids)
    val cost = SystemClock.uptimeMillis() - startTime
    // onResult always runs on the main thread, whatever dispatcher the request ran on.
    withContext(Dispatchers.Main) {
        onResult(obj)
    }
}
