/*
 * Builds a metadata map for a local video file from its duration and the helper's video info, and
 * resumes the waiting coroutine with whatever was collected. The Apollo-based probe runs only when
 * neither width nor height was found.
 */
package com.alrivik.base.kmp

import com.alrivik.feature.flutter.plugin.filemanager.FlutterVideoInfoHelper
import kotlinx.coroutines.CancellableContinuation

internal class LocalVideoInfoRunnable(
    private val path: String,
    provider: FileProviderServiceImpl,
    private val continuation: CancellableContinuation<Map<String, Any?>>
) : Runnable {
    override fun run() {
        val result = mutableMapOf<String, Any?>()
        result["duration"] = FlutterVideoInfoHelper.getDuration(path)
        result.putAll(FlutterVideoInfoHelper.getVideoInfo(path))
        // Fall back to the player-based probe when no dimensions were found
        if ((result["width"] == null || result["width"] == 0) && (result["height"] == null || result["height"] == 0)) {
            runCatching {
                // A failing probe is ignored, leaving the map as it was. Entries the probe returns
                // replace existing keys.
                result.putAll(FlutterVideoInfoHelper.getVideoInfoByApollo(path))
            }
        }
        continuation.resume(result, onCancellation = LocalVideoInfoErrorCallback)
    }
}
