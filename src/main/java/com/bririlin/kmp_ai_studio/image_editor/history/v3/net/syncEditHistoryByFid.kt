package com.bririlin.kmp_ai_studio.image_editor.history.v3.net

import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ResponseResult

/**
 * Uploads the image at [uri] as a new version of the file [fid], within [timeout] ms;
 * [uriMapper] turns the URI into the file to upload. See [syncEditHistoryByFidLegacy].
 */
suspend fun syncEditHistoryByFid(
    fid: String?,
    uri: String?,
    timeout: Long,
    uriMapper: ((String) -> String)?,
): ResponseResult<ImageProcessTask> = syncEditHistoryByFidLegacy(fid, uri, timeout, uriMapper)
